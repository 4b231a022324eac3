// Stand-in for the vendor UI library's miuix.viewpager.widget.ViewPager: androidx's ViewPager
// whose swiping can be switched off.
package miuix.viewpager.widget;

import android.content.Context;
import android.view.MotionEvent;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    private boolean mDraggable = true;

    public ViewPager(Context context) {
        super(context);
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mDraggable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDraggable && super.onTouchEvent(event);
    }
}
