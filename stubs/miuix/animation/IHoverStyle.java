package miuix.animation;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stands in for the vendor UI library's hover feedback (miuix.animation.IHoverStyle): with the
 * FLOATED effect the targets rise while a pointer hovers over the handled view.
 */
public class IHoverStyle {
    public enum HoverEffect {
        FLOATED
    }

    private final View[] targets;
    private HoverEffect effect;
    private float corner;

    IHoverStyle(View[] targets) {
        this.targets = targets;
    }

    public IHoverStyle setEffect(HoverEffect effect) {
        this.effect = effect;
        return this;
    }

    /** The hover highlight's corner radius; the framework's elevation draws no corner of its own. */
    public IHoverStyle setCorner(float radius) {
        this.corner = radius;
        return this;
    }

    public void handleHoverOf(View view) {
        view.setOnHoverListener((v, event) -> {
            if (effect == HoverEffect.FLOATED) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_EXIT) {
                    float z = action == MotionEvent.ACTION_HOVER_ENTER ? 4.0f : 0.0f;
                    for (View target : targets) {
                        target.animate().translationZ(z).setDuration(100L).start();
                    }
                }
            }
            return false;
        });
    }
}
