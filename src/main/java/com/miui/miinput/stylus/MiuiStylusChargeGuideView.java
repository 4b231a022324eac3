/*
 * Frame that inflates the charge guide layout and derives its own height and the guide image's
 * size from the width it is offered. The three ratios are read as floats from dimension resources.
 */
package com.miui.miinput.stylus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.securitycore.R;

public class MiuiStylusChargeGuideView extends FrameLayout {
    public final float demoImageHeightRatio;
    public final float demoImageWidthRatio;
    public final float demoSizeRatio;
    public final View guideImage;

    public MiuiStylusChargeGuideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        LayoutInflater.from(context).inflate(R.layout.stylus_charge_guide, this);
        View viewFindViewById = findViewById(R.id.guide_image);
        this.guideImage = viewFindViewById;
        this.demoSizeRatio = getContext().getResources().getFloat(R.dimen.stylus_charge_guide_demo_width_and_height_ratio);
        this.demoImageWidthRatio = getContext().getResources().getFloat(R.dimen.stylus_charge_guide_demo_image_width_ratio);
        this.demoImageHeightRatio = getContext().getResources().getFloat(R.dimen.stylus_charge_guide_demo_image_height_ratio);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // The height is width times demoSizeRatio; for example a width of 1000 and a ratio of 0.5
        // give a height of 500.
        int size = (int) (View.MeasureSpec.getSize(i) * this.demoSizeRatio);
        ViewGroup.LayoutParams layoutParams = this.guideImage.getLayoutParams();
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel; the image
        // height comes from the derived height, not from the width.
        layoutParams.width = (int) ((View.MeasureSpec.getSize(i) * this.demoImageWidthRatio) + 0.5d);
        layoutParams.height = (int) ((size * this.demoImageHeightRatio) + 0.5d);
        this.guideImage.setLayoutParams(layoutParams);
        // 1073741824 is MeasureSpec.EXACTLY, which fixes the frame's height at the derived size.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(size, 1073741824));
    }

}
