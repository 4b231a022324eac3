package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.miui.miinput.stylus.handwritingGuide.ui.SimpleGuide;

/**
 * The app's own listener (kind 9) under a library package name: when the simple handwriting
 * guide's animation ends, it plays again after a pause.
 */
public class GuideReplayListener extends AnimatorListenerAdapter {
    public final int kind;
    public final SimpleGuide guide;

    public GuideReplayListener(int kind, SimpleGuide guide) {
        this.kind = kind;
        this.guide = guide;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        guide.handler.postDelayed(() -> guide.animationView.playAnimation(), 1000L);
    }
}
