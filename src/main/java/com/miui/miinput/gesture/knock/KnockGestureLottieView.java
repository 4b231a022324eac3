/*
 * Plays a Lottie animation inside an inflated layout: after inflation it finds its animation
 * child, looks up a raw animation resource by name at runtime, starts it clipped to the view's
 * outline, and installs an accessibility delegate on this container.
 */
package com.miui.miinput.gesture.knock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.securitycore.R;

import accessibility.AccessibilityDelegateFactory;

public class KnockGestureLottieView extends LinearLayout {
    public KnockGestureLottieView(Context context, AttributeSet attr) {
        super(context, attr, 0);
    }

    public LottieAnimationView lottieView;

    private void setLottieInfo(int lottie) {
        // getIdentifier returns 0 when no raw resource has that name, and findViewById can return
        // null, so either case leaves the view without an animation.
        if(lottie != 0 && lottieView != null) {
            lottieView.setAnimation(lottie);
            lottieView.setClipToOutline(true);
            lottieView.playAnimation();
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        lottieView = (LottieAnimationView) findViewById(R.id.knock_gesture_v);
        int lottieRes = getContext().getResources().getIdentifier("knock_gesture_v", "raw", getContext().getPackageName());
        setLottieInfo(lottieRes);
        setAccessibilityDelegate(new AccessibilityDelegateFactory(4, this));
    }
}
