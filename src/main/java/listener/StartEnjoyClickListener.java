/*
 * Handles the start button of a guide view shown in its own window. A click takes the view out of
 * the window manager and finishes the activity, whatever value which holds.
 */
package listener;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/** "Start": removes the guide's window and closes the screen. */
public class StartEnjoyClickListener implements View.OnClickListener {
    public final Activity activity;
    public final WindowManager windowManager;
    public final View guide;
    public final int which;

    public StartEnjoyClickListener(Activity activity, WindowManager windowManager, View guide, int which) {
        this.activity = activity;
        this.windowManager = windowManager;
        this.guide = guide;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        // The removal comes first, while the activity that showed the guide is still running.
        windowManager.removeView(guide);
        activity.finish();
    }
}
