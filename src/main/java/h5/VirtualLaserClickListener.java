package h5;

import android.view.View;

import com.miui.miinput.stylus.VirtualLaserGuideActivity;

/** Kind 0 (continue): the next page, or the end on the last one. Kind 1 (skip): the end. */
public class VirtualLaserClickListener implements View.OnClickListener {
    public final VirtualLaserGuideActivity activity;
    public final int kind;

    public VirtualLaserClickListener(VirtualLaserGuideActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        VirtualLaserGuideActivity a = activity;
        if (kind == 0 && a.mCurrentIndex < a.mSteps.size() - 1) {
            a.mGuideViewPager.setCurrentItem(a.mCurrentIndex + 1);
        } else {
            a.finish();
        }
    }
}
