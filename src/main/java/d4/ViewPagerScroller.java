package d4;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A pager scroller whose page changes always take the same, slower time. */
public class ViewPagerScroller extends Scroller {
    private static final int DURATION = 500;
    public final int kind;

    public ViewPagerScroller(Context context, Interpolator interpolator, int kind) {
        super(context, interpolator);
        this.kind = kind;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
