package t2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.widget.TextView;

import com.miui.miinput.stylus.TouchFilmLaserGuideActivity;
import com.miui.miinput.stylus.VirtualLaserGuideActivity;

import h5.GuideStep;

/**
 * Follows the playing page animation of a laser guide (kind 4 touch film, 5 virtual laser): a
 * step with several tips shows the tip whose share of the animation is playing.
 */
public class AnimationFrameListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Activity activity;

    public AnimationFrameListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        GuideStep step;
        TextView tipText;
        if (kind == 4) {
            TouchFilmLaserGuideActivity a = (TouchFilmLaserGuideActivity) activity;
            step = a.mSteps.get(a.mCurrentIndex);
            tipText = a.mTipText;
            a.mIsTipUpdating = step.tips.size() > 1;
        } else {
            VirtualLaserGuideActivity a = (VirtualLaserGuideActivity) activity;
            step = a.mSteps.get(a.mCurrentIndex);
            tipText = a.mTipText;
            a.mIsTipUpdating = step.tips.size() > 1;
        }
        int count = step.tips.size();
        if (count > 1) {
            int index = Math.min((int) (animator.getAnimatedFraction() * count), count - 1);
            tipText.setText(step.tips.get(index).textRes);
        }
    }
}
