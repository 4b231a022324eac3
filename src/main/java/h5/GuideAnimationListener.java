package h5;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.miui.miinput.stylus.TouchFilmLaserGuideActivity;

/**
 * Kind 0: a page animation ended, so it is replayed after a pause. Kind 1: the window has faded
 * in. Kind 2: the window has faded out, so the activity ends.
 */
public class GuideAnimationListener extends AnimatorListenerAdapter {
    public final TouchFilmLaserGuideActivity activity;
    public final int kind;

    public GuideAnimationListener(TouchFilmLaserGuideActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (kind == 0) {
            activity.mHandler.sendEmptyMessageDelayed(0, 1000L);
        } else if (kind == 1) {
            activity.mLaunched = true;
        } else {
            TouchFilmLaserGuideActivity.finishWithoutAnimation(activity);
        }
    }
}
