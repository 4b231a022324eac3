/*
 * When the animator it listens to ends, the activity is closed through the static
 * finishWithoutAnimation.
 */
package h5;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.miui.miinput.stylus.MiuiHandWritingGuideActivity;

/** The handwriting guide has faded out, so it ends. */
public class AnimationEndListener extends AnimatorListenerAdapter {
    public final MiuiHandWritingGuideActivity activity;
    public final int kind;

    public AnimationEndListener(MiuiHandWritingGuideActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A cancelled animator also reaches onAnimationEnd, so cancelling the fade still finishes
        // the activity.
        MiuiHandWritingGuideActivity.finishWithoutAnimation(activity);
    }
}
