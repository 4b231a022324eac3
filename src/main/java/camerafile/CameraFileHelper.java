/*
 * Appends camera error records to a file under the system data directory, one line per call.
 */
package camerafile;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The camera file: one line per record the camera reports in maintenance mode. */
public class CameraFileHelper {
    public static File cameraFile = new File(Environment.getDataSystemDirectory(), "maintenance_mode/camera_info");

    public static void writeCameraFile(int errorId, int cameraId, String romVersion, String dateTime) {
        // Append mode keeps earlier lines: errorId 3, cameraId 0, romVersion R and dateTime D give
        // ROM_VERSION=R;ERROR_ID=3;DATE_TIME=D;CAMERA_ID=0. Write errors are logged and dropped.
        try (FileWriter writer = new FileWriter(cameraFile, true)) {
            writer.write("ROM_VERSION=" + romVersion + ";ERROR_ID=" + errorId + ";DATE_TIME=" + dateTime + ";CAMERA_ID=" + cameraId + "\n");
        } catch (IOException e) {
            Log.e("FileUtils", "writeCameraFile IO error!", e);
        }
    }
}
