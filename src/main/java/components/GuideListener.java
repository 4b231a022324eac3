package components;

import android.animation.Animator;

import com.miui.freeform.guide.MiuiDesktopModeGuideActivity;

/**
 * Animation ends in the guide: 0 a page's Lottie animation, 1 the fade-in, 2 the fade-out, after
 * which the activity really finishes.
 */
public class GuideListener implements Animator.AnimatorListener {
    public final MiuiDesktopModeGuideActivity activity;
    public final int type;

    public GuideListener(MiuiDesktopModeGuideActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (type == 2) {
            MiuiDesktopModeGuideActivity.finishWithoutAnimation(activity);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
