/*
 * Handles key presses on a guide view that sits in its own window; only the back key is acted on,
 * and it takes the view out of the window manager and finishes the activity.
 */
package listener;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

/** The back key on the guide's window: removes the window and closes the screen. */
public class GuideKeyListener implements View.OnKeyListener {
    public final Activity activity;
    public final WindowManager windowManager;
    public final View guide;
    public final int which;

    public GuideKeyListener(Activity activity, WindowManager windowManager, View guide, int which) {
        this.activity = activity;
        this.windowManager = windowManager;
        this.guide = guide;
        this.which = which;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Other keys return false so they go on to the view's other handlers.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Both the down and the up of the back key are consumed, but only the up removes the view
        // and finishes, so one press does this once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            windowManager.removeView(guide);
            activity.finish();
        }
        return true;
    }
}
