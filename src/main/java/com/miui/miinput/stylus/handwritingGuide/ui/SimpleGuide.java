/*
 * Inflates a single-page guide that shows the shared GuideText tip and one Lottie animation, and
 * attaches a GuideReplayListener to that animation.
 */
package com.miui.miinput.stylus.handwritingGuide.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.GuideReplayListener;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.securitycore.R;

import tips.GuideText;

import java.util.Locale;

public class SimpleGuide extends FrameLayout {
    public LottieAnimationView animationView;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SimpleGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.stylus_guide_simple_layout, this);

        TextView tipView = (TextView) findViewById(R.id.stylus_guide_tip);
        tipView.setText(GuideText.getText());

        animationView = (LottieAnimationView) findViewById(R.id.stylus_guide_simple_animation);
        // Only locales whose language is "en" swap in stylus_guide_simple; every other language
        // keeps whatever animation the inflated layout assigns to this view.
        if ("en".equals(Locale.getDefault().getLanguage())) {
            // 修改资源文件
            animationView.setAnimation(R.raw.stylus_guide_simple);
        }

        animationView.addAnimatorListener(new GuideReplayListener(9, this));
    }
}
