/*
 * Runs on the first global layout pass only, since it unregisters itself at once, then slides the
 * view left by however far its right edge passes the display width.
 */
package guidetips;

import android.view.View;
import android.view.ViewTreeObserver;

/** After the tip's first layout, keeps its bubble inside the screen's width. */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;

    public LayoutListener(View view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int[] place = new int[2];
        view.getLocationOnScreen(place);
        // Example: left 900, width 300, display 1080 gives 120, so the view moves by -120; zero or
        // less leaves it where it is.
        int overflow = place[0] + view.getWidth() - view.getResources().getDisplayMetrics().widthPixels;
        if (overflow > 0) {
            view.setTranslationX(-overflow);
        }
    }
}
