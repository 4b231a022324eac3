// Stand-in for the vendor platform's miui.security.SecurityManager (the "security" system
// service): only its system data files. The real service writes them under /data/system as the
// system user; here they are kept under the same path inside the calling app's own data
// directory, written atomically with the framework's AtomicFile.
package miui.security;

import android.content.Context;
import android.util.AtomicFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SecurityManager {
    private final File mRoot;

    public SecurityManager(Context context) {
        mRoot = context.getDataDir();
    }

    private AtomicFile file(String path) {
        return new AtomicFile(new File(mRoot, path));
    }

    public String readSystemDataStringFile(String path) {
        AtomicFile file = file(path);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(file.readFully(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void putSystemDataStringFile(String path, String data) {
        AtomicFile file = file(path);
        file.getBaseFile().getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = file.startWrite();
            out.write(data.getBytes(StandardCharsets.UTF_8));
            file.finishWrite(out);
        } catch (IOException e) {
            file.failWrite(out);
        }
    }
}
