package miuix.animation;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stands in for the vendor animation library's entry point (miuix.animation.Folme): press and
 * hover feedback on views, done with the framework's view animations.
 */
public class Folme {
    public static Style useAt(View... views) {
        return new Style(views);
    }

    /** Stops the animations running on the given views. */
    public static void clean(Object... targets) {
        for (Object target : targets) {
            if (target instanceof View) {
                ((View) target).animate().cancel();
            }
        }
    }

    /** The press (touch) and hover styles of a set of views. */
    public static class Style implements IHoverStyle {
        private final View[] views;
        private HoverEffect effect = HoverEffect.NORMAL;
        /** The hover highlight's corner radius; the framework's elevation draws no corner of its own. */
        private float corner;

        Style(View[] views) {
            this.views = views;
        }

        public Style touch() {
            return this;
        }

        public IHoverStyle hover() {
            return this;
        }

        /** Shrinks the view a little while it is pressed; the touch still goes on to the view. */
        public void handleTouchOf(View view) {
            view.setOnTouchListener((v, event) -> {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                }
                return false;
            });
        }

        @Override
        public IHoverStyle setEffect(HoverEffect effect) {
            this.effect = effect;
            return this;
        }

        @Override
        public IHoverStyle setCorner(float radius) {
            this.corner = radius;
            return this;
        }

        /** Lifts a floated view while a pointer hovers over it. */
        @Override
        public void handleHoverOf(View view) {
            view.setOnHoverListener((v, event) -> {
                if (effect != HoverEffect.NORMAL) {
                    int action = event.getActionMasked();
                    float z = action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE
                            ? 4.0f * v.getResources().getDisplayMetrics().density : 0.0f;
                    v.animate().translationZ(z).setDuration(100).start();
                }
                return false;
            });
        }
    }
}
