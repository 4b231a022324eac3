package callbacks;

import android.animation.ValueAnimator;

import com.miui.freeform.guide.MiuiDesktopModeGuideActivity;

/** Follows a guide page's animation frames: while one plays, the page counts as in transition. */
public class LottieCallback implements ValueAnimator.AnimatorUpdateListener {
    public final MiuiDesktopModeGuideActivity activity;

    /** kind: 1 is the desktop mode guide's page animation. */
    public LottieCallback(int kind, MiuiDesktopModeGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        activity.transitioning = animator.getAnimatedFraction() < 1.0f;
    }
}
