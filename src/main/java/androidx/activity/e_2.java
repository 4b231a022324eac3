package androidx.activity;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Runnables by selector. 21: installs the file at the given path as the boot animation. */
public class e_2 implements Runnable {
    public final int type;
    public final Object arg;

    public e_2(int type, Object arg) {
        this.type = type;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 21:
                File target = new File(Environment.getDataDirectory(), "local/bootanimation.zip");
                try {
                    Files.copy(new File((String) this.arg).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    target.setReadable(true, false);
                    Log.i("ThemeUtil", "Ent boot animation set: " + target);
                } catch (IOException e) {
                    Log.e("ThemeUtil", "Ent boot animation failed", e);
                }
                return;
            default:
                return;
        }
    }
}
