/*
 * Recomputes the side margin of the hint and three lines on every global layout pass and applies
 * it to all four only when it changes.
 */
package ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.miui.enterprise.settings.EntActivationInputActivity;

/** On wide windows (600dp and more) the form keeps a fifth of the width free on each side. */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EntActivationInputActivity activity;
    public final View root;
    public final View[] views;
    /**
     * -1 never equals a computed margin, so the first layout pass always applies one.
     */
    private int margin = -1;

    public LayoutListener(EntActivationInputActivity activity, View root, View hint, View line1, View line2, View line3) {
        this.activity = activity;
        this.root = root;
        this.views = new View[]{hint, line1, line2, line3};
    }

    @Override
    public final void onGlobalLayout() {
        float density = this.root.getResources().getDisplayMetrics().density;
        int width = this.root.getWidth();
        // At density 2, a width of 1400px (at least 1200px) gives 280px; a width of 1080px gives
        // 48px, which is 24dp.
        int margin = width >= 600 * density ? width / 5 : (int) (24 * density);
        // Skipping an unchanged margin avoids reapplying the same value on every layout pass.
        if (margin == this.margin) {
            return;
        }
        this.margin = margin;
        for (View view : this.views) {
            EntActivationInputActivity.setHorizontalMargin(this.activity, view, margin);
        }
    }
}
