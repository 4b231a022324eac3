package helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/** Window and start-up helpers of the dual-apps screens and services. */
public class ServiceStarter {
    /** Notes the package about to be cloned; the clone itself goes through XSpaceService. */
    public static void prepareDualApp(String packageName) {
        Log.i("ServiceStarter", "prepare dual app " + packageName);
    }

    /** A window that only hosts a dialog: transparent, with the screen behind it dimmed. */
    public static void setupWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
