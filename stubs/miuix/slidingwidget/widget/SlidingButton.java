package miuix.slidingwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** Stands in for the vendor sliding-widget's toggle (miuix.slidingwidget.widget.SlidingButton): the framework's Switch. */
public class SlidingButton extends Switch {
    public SlidingButton(Context context) {
        super(context);
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
