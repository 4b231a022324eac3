/*
 * Builds a guide panel that pairs a Lottie animation with a description text, and picks the
 * animation, text, video size, text margins and outline for the kind of device. onFinishInflate
 * finds the two child views, then takes one of three paths: foldable, tablet or any other device.
 * onConfigurationChanged later resets only the tablet video width after an orientation change.
 * Both methods rely on videoView, which onFinishInflate fills in before any configuration change
 * can reach the view.
 */
package com.miui.freeform.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.DeviceUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.securitycore.R;

import views.VideoOutlineProvider;

import miui.os.Build;

import accessibility.ViewAccessibilityDelegate;

public class FreeformVedioView extends LinearLayout {
    /**
     * Zero means no animation: setLottieInfo returns at once when passed this value.
     */
    public static final int NO_ANIMATION = 0;
    /**
     * Public and null until onFinishInflate finds it by id, so outside callers must wait for
     * inflation.
     */
    public LottieAnimationView videoView;
    public TextView descriptionView;

    public FreeformVedioView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    /**
     * Sets the given raw animation resource on videoView and then calls i() on it. It does nothing
     * when the id is zero or the view has not been found yet.
     */
    private void setLottieInfo(int i8) {
        LottieAnimationView lottieAnimationView;
        if (i8 == 0 || (lottieAnimationView = this.videoView) == null) {
            return;
        }
        lottieAnimationView.setAnimation(i8);
        this.videoView.i();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        ViewGroup.LayoutParams layoutParams;
        Resources resources;
        int i8;
        super.onConfigurationChanged(configuration);
        // Only tablets react here, so foldables and phones keep the width chosen at inflation.
        // Text margins and the height are not recomputed.
        if (Build.IS_TABLET) {
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so portrait gets the narrower
            // port width and any other value gets the plain pad width.
            if (configuration.orientation == 1) {
                layoutParams = this.videoView.getLayoutParams();
                resources = getResources();
                i8 = R.dimen.freeform_vedio_view_width_pad_port;
            } else {
                layoutParams = this.videoView.getLayoutParams();
                resources = getResources();
                i8 = R.dimen.freeform_vedio_view_width_pad;
            }
            layoutParams.width = resources.getDimensionPixelSize(i8);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.videoView = (LottieAnimationView) findViewById(R.id.video_view_freeform);
        this.descriptionView = (TextView) findViewById(R.id.freeform_vedio_text_description);
        Resources resources = getResources();
        Context context = getContext();
        // The start and end margins default to the same dimension, and only a tablet in landscape
        // replaces both of them.
        float f8 = resources.getDimension(R.dimen.freeform_text_margin);
        float f9 = resources.getDimension(R.dimen.freeform_text_margin);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.descriptionView.getLayoutParams();
        if (DeviceUtils.isFoldDevice()) {
            // Foldable: the inner screen uses a wider video
            if (DeviceUtils.isFoldInnerScreen(context)) {
                this.videoView.getLayoutParams().width = resources.getDimensionPixelSize(R.dimen.freeform_vedio_view_width_fold_in);
            }
            // Without split screen, a foldable only gets its text and no animation is set.
            if (DeviceUtils.supportsSplitScreen()) {
                if (DeviceUtils.isFoldInnerScreen(context)) {
                    this.descriptionView.setText(R.string.freeform_vedio_description_open_freeform_and_splitscreen);
                    setLottieInfo(R.raw.freeform_video_fold);
                } else {
                    this.descriptionView.setText(R.string.freeform_guide_vedio_description);
                    setLottieInfo(R.raw.freeform_video_phone);
                }
            } else {
                this.descriptionView.setText(R.string.freeform_guide_vedio_description);
            }
            // Foldables get outline style 0 whatever the split-screen result.
            this.videoView.setOutlineProvider(new VideoOutlineProvider(0));
        } else if (Build.IS_TABLET) {
            if (FreeformGuideSettings.padVideoEnabled) {
                setLottieInfo(R.raw.freeform_video_pad);
            }
            this.videoView.getLayoutParams().height = resources.getDimensionPixelSize(R.dimen.freeform_vedio_view_height_pad);
            if (resources.getConfiguration().orientation == 1) {
                this.videoView.getLayoutParams().width = resources.getDimensionPixelSize(R.dimen.freeform_vedio_view_width_pad_port);
            } else {
                this.videoView.getLayoutParams().width = resources.getDimensionPixelSize(R.dimen.freeform_vedio_view_width_pad);
                f8 = resources.getDimension(R.dimen.freeform_text_margin_pad_land);
                f9 = resources.getDimension(R.dimen.freeform_text_margin_pad_land);
            }
            // With split screen the pad animation is set again here, even if padVideoEnabled is
            // false.
            if (DeviceUtils.supportsSplitScreen()) {
                setLottieInfo(R.raw.freeform_video_pad);
                this.descriptionView.setText(R.string.freeform_vedio_description_open_freeform_and_splitscreen_pad);
                this.videoView.setOutlineProvider(new VideoOutlineProvider(1));
            } else {
                this.descriptionView.setText(R.string.freeform_vedio_description_pad);
                this.videoView.setOutlineProvider(new VideoOutlineProvider(2));
            }
        } else {
            this.descriptionView.setText(R.string.freeform_guide_vedio_description);
            setLottieInfo(R.raw.freeform_video_phone);
            this.videoView.setOutlineProvider(new VideoOutlineProvider(3));
        }
        // The margins go on the freeform_vedio_text container, not on descriptionView, whose
        // margin params are read above but never changed.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) findViewById(R.id.freeform_vedio_text)).getLayoutParams();
        layoutParams.setMarginStart((int) f8);
        layoutParams.setMarginEnd((int) f9);
        // Clipping to the outline makes the outline provider chosen above cut the animation's
        // shape, so every branch must set one.
        this.videoView.setClipToOutline(true);
        setAccessibilityDelegate(new ViewAccessibilityDelegate(2, this));
    }
}
