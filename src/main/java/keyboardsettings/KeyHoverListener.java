/*
 * Sets the view's hovered state on hover enter and clears it on hover exit; other hover actions
 * leave it as it is.
 */
package keyboardsettings;

import android.view.MotionEvent;
import android.view.View;

/** Highlights a shortcut row while a pointer hovers over it. */
public class KeyHoverListener implements View.OnHoverListener {
    public KeyHoverListener(int kind) {
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) view.setHovered(true);
        else if (action == MotionEvent.ACTION_HOVER_EXIT) view.setHovered(false);
        // Returning false leaves the event unconsumed, so the view's own hover handling still
        // runs.
        return false;
    }
}
