/*
 * Passes every touch to a gesture detector whose fling callback turns the guide's pages; the touch
 * is consumed only when the detector reports it handled.
 */
package guide;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.miui.miinput.stylus.handwritingGuide.ui.FullGuide;

/** A horizontal swipe over the full guide turns its page: to the left the next, to the right the previous. */
public class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;

    public GestureTouchListener(FullGuide guide, Context context) {
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector tracking the gesture; without it no
                // fling would be reported.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only when its horizontal speed beats its vertical one; e.g. vx
                // -800 with vy 900 is left alone.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX < 0) {
                    guide.showNextPage();
                } else {
                    guide.showPreviousPage();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
