/*
 * Swaps the visible Lottie page of the full handwriting guide around a cross-fade animator. At the
 * start the incoming view becomes visible, and at the end the outgoing view is stopped and hidden,
 * the incoming one replays, and the guide refreshes its content.
 */
package animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.miinput.stylus.handwritingGuide.ui.FullGuide;

/** Page cross-fade of the full guide: the new page shows and plays, the old one hides. */
public class CrossFadeListener extends AnimatorListenerAdapter {
    public final FullGuide guide;
    public final LottieAnimationView newView;
    public final LottieAnimationView oldView;
    public final int kind;

    public CrossFadeListener(FullGuide guide, LottieAnimationView newView, LottieAnimationView oldView, int kind) {
        this.guide = guide;
        this.newView = newView;
        this.oldView = oldView;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        newView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        oldView.cancelAnimation();
        oldView.setVisibility(View.GONE);
        // Rewinds to the start, so the new page plays from its beginning.
        newView.setProgress(0.0f);
        newView.playAnimation();
        guide.updateContent();
    }
}
