// Stand-in for the vendor UI library's miuix.slidingwidget.widget.SlidingButton: the framework's Switch.
package miuix.slidingwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SlidingButton extends Switch {
    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
