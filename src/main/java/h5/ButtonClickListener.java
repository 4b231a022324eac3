package h5;

import android.view.View;

import com.miui.miinput.stylus.TouchFilmLaserGuideActivity;

/** Kind 0 (continue): the next page, or the end on the last one. Kind 1 (skip): the end. */
public class ButtonClickListener implements View.OnClickListener {
    public final TouchFilmLaserGuideActivity activity;
    public final int kind;

    public ButtonClickListener(TouchFilmLaserGuideActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        TouchFilmLaserGuideActivity a = activity;
        if (kind == 0 && a.mCurrentIndex < a.mSteps.size() - 1) {
            a.mGuideViewPager.setCurrentItem(a.mCurrentIndex + 1);
        } else {
            a.finish();
        }
    }
}
