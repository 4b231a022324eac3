/*
 * Drives the handwriting guide's buttons from shared activity state: mIsFirstPage marks the simple
 * guide, and FullGuide's current and max page decide between turning a page and finishing. The
 * first press of next resizes the container to mFullGuideHeight, cross-fades the two guides over
 * 170 ms and starts the Lottie view at index 1.
 */
package h5;

import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.miinput.stylus.MiuiHandWritingGuideActivity;
import com.miui.miinput.stylus.handwritingGuide.ui.FullGuide;

/**
 * Kind 0 (next): from the simple guide to the full one, then page by page, and the end after the
 * last page. Kind 1 (skip): the end.
 */
public class GuideClickListener implements View.OnClickListener {
    public final MiuiHandWritingGuideActivity activity;
    public final int kind;

    public GuideClickListener(MiuiHandWritingGuideActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MiuiHandWritingGuideActivity a = activity;
        FullGuide fullGuide = a.mFullGuide;
        if (kind == 1) {
            a.finish();
        } else if (a.mIsFirstPage) {
            a.mIsFirstPage = false;
            ViewGroup.LayoutParams layoutParams = a.mContainer.getLayoutParams();
            layoutParams.height = a.mFullGuideHeight;
            a.mContainer.setLayoutParams(layoutParams);
            // The simple guide goes GONE only in the end action, so it stays laid out while it
            // fades.
            a.mSimpleGuide.animate().alpha(0.0f).setDuration(170L).setInterpolator(a.mInterpolator)
                    .withEndAction(() -> a.mSimpleGuide.setVisibility(View.GONE)).start();
            // Alpha 0 comes before VISIBLE so the full guide does not flash opaque before its
            // fade-in starts.
            fullGuide.setAlpha(0.0f);
            fullGuide.setVisibility(View.VISIBLE);
            fullGuide.animate().alpha(1.0f).setDuration(170L).setInterpolator(a.mInterpolator).start();
            ((LottieAnimationView) fullGuide.animationViews.get(1)).playAnimation();
        } else if (fullGuide.getCurrentPage() < fullGuide.getMaxPage()) {
            fullGuide.showNextPage();
        } else {
            a.finish();
        }
    }
}
