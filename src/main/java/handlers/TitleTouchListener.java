package handlers;

import android.view.MotionEvent;
import android.view.View;

import com.miui.miinput.stylus.handwritingGuide.ui.FullGuide;

/** A touch on the guide's title takes the focus off the exercise field. */
public class TitleTouchListener implements View.OnTouchListener {
    public final int kind;
    public final FullGuide guide;

    public TitleTouchListener(int kind, FullGuide guide) {
        this.kind = kind;
        this.guide = guide;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            guide.exerciseInput.clearFocus();
        }
        return false;
    }
}
