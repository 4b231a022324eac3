/*
 * Streams an image file to WallpaperManager for one wallpaper target on a background thread, then
 * logs the outcome on the main thread.
 */
package tasks;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Sets the image at the given path as the lock screen (0) or home screen (1) wallpaper. */
public class WallpaperTask extends AsyncTask<String, Void, Boolean> {
    public final Context context;
    public final int which;

    public WallpaperTask(Context context, int which) {
        this.context = context;
        this.which = which;
    }

    @Override
    protected final Boolean doInBackground(String... paths) {
        // Only 0 selects the lock screen; any other value, not just 1, selects the home screen.
        int flag = this.which == 0 ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM;
        try (InputStream in = new FileInputStream(paths[0])) {
            // setStream returns the new wallpaper id, or 0 on failure, so a non-zero id means
            // success. Try-with-resources closes the stream on every path.
            return WallpaperManager.getInstance(this.context).setStream(in, null, true, flag) != 0;
        } catch (IOException e) {
            Log.e("ThemeUtil", "set wallpaper failed", e);
            // A missing or unreadable file ends here and reports false.
            return false;
        }
    }

    @Override
    protected final void onPostExecute(Boolean done) {
        Log.i("ThemeUtil", "Ent wallpaper " + this.which + " set: " + done);
    }
}
