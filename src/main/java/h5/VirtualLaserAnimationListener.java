package h5;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.miui.miinput.stylus.VirtualLaserGuideActivity;

/**
 * Kind 0: a page animation ended, so it is replayed after a pause. Kind 1: the window has faded
 * in. Kind 2: the window has faded out, so the activity ends.
 */
public class VirtualLaserAnimationListener extends AnimatorListenerAdapter {
    public final VirtualLaserGuideActivity activity;
    public final int kind;

    public VirtualLaserAnimationListener(VirtualLaserGuideActivity activity, int kind) {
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
            VirtualLaserGuideActivity.finishWithoutAnimation(activity);
        }
    }
}
