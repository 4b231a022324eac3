package miuix.animation;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stands in for the vendor UI library's press feedback (miuix.animation.ITouchStyle): the targets
 * shrink a little while the handled view is pressed. Touches still reach the view's own handlers.
 */
public class ITouchStyle {
    private final View[] targets;

    ITouchStyle(View[] targets) {
        this.targets = targets;
    }

    public void handleTouchOf(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                float scale = action == MotionEvent.ACTION_DOWN ? 0.95f : 1.0f;
                for (View target : targets) {
                    target.animate().scaleX(scale).scaleY(scale).setDuration(100L).start();
                }
            }
            return false;
        });
    }
}
