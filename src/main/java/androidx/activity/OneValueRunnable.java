package androidx.activity;

import android.os.Environment;
import android.util.Log;

import com.miui.securityspace.service.KidModeSpaceService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The app's merged Runnables taking one captured value; the case says which one runs. */
public final class OneValueRunnable implements Runnable {
    private final int which;
    private final Object captured;

    public OneValueRunnable(int which, Object captured) {
        this.which = which;
        this.captured = captured;
    }

    @Override
    public void run() {
        switch (which) {
            case 21: {
                // The file at the captured path becomes the boot animation.
                File target = new File(Environment.getDataDirectory(), "local/bootanimation.zip");
                try {
                    Files.copy(new File((String) captured).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    target.setReadable(true, false);
                    Log.i("ThemeUtil", "Ent boot animation set: " + target);
                } catch (IOException e) {
                    Log.e("ThemeUtil", "Ent boot animation failed", e);
                }
                break;
            }
            case 23: {
                // The kid user is in front: its package lists are applied again.
                KidModeSpaceService service = (KidModeSpaceService) captured;
                service.applyPackageLists(KidModeSpaceService.whitelistPackages,
                        KidModeSpaceService.protectedPackages, service.getKidUserId());
                break;
            }
            default:
                break;
        }
    }
}
