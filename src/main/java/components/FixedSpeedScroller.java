package components;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A pager scroller whose page changes always take the same time. */
public class FixedSpeedScroller extends Scroller {
    public static final int DURATION = 500;

    /** kind: the pager this serves; 0 is the desktop mode guide. */
    public FixedSpeedScroller(Context context, Interpolator interpolator, int kind) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
