package miuix.androidbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stands in for the vendor base widgets' seek bar (miuix.androidbasewidget.widget.SeekBar): the framework's SeekBar. */
public class SeekBar extends android.widget.SeekBar {
    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
