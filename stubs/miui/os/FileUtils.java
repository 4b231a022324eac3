// Stand-in for the vendor platform's miui.os.FileUtils: file helpers done with java.io/java.nio and,
// for modes and owners, the framework's android.os.FileUtils.
package miui.os;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
    /** Creates dir and its missing parents; -1 leaves mode, uid and gid alone. True if dir exists after. */
    public static boolean mkdirs(File dir, int mode, int uid, int gid) {
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        if (mode != -1) {
            android.os.FileUtils.setPermissions(dir.getPath(), mode, uid, gid);
        }
        return dir.isDirectory();
    }

    /** Copies src over dst; false on any error. */
    public static boolean copyFile(File src, File dst) {
        try {
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The last path segment, after the final '/'. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
