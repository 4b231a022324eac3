package keyboardsettings;

import android.view.MotionEvent;
import android.view.View;

/** Shows a shortcut row pressed while it is touched; the tap itself goes to the click listener. */
public class KeyTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        view.setPressed(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        return false;
    }
}
