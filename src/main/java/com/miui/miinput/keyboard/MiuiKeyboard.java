/*
 * FrameLayout that draws the keyboard diagram and places the meta key image over it, at positions
 * given as fractions of its own size. All ratios are read once from dimension resources in the
 * constructor. onMeasure sets the view's height from its width and sizes the meta key image;
 * onLayout then moves that image. Both steps use the touchpad ratios only when DeviceState reports
 * a connected touchpad and PadUtils.isPad() is false, and the keyboard ratios otherwise.
 */
package com.miui.miinput.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import keyboardsettings.DeviceState;
import keyboardsettings.PadUtils;

import com.miui.securitycore.R;

public class MiuiKeyboard extends FrameLayout {
    public boolean enabled = true;
    public ImageView metaKeyView;
    /**
     * Fractions of the view's width and height that give the meta key image's top-left position.
     */
    public final float demoImageXRatio;
    public final float demoImageYRatio;
    /**
     * Fractions that give the meta key image's size: its width from the view width, its height
     * from the computed diagram height.
     */
    public final float diagramImageHRatio;
    public final float diagramImageWRatio;
    /**
     * Same roles as the ratios above, used in the touchpad layout.
     */
    public final float touchpadDemoImageXRatio;
    public final float touchpadDemoImageYRatio;
    public final float touchpadDiagramImageHRatio;
    public final float touchpadDiagramImageWRatio;

    public MiuiKeyboard(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        LayoutInflater.from(context).inflate(R.layout.keyboard_edit_layout, this);
        this.metaKeyView = (ImageView)this.findViewById(R.id.meta_key);
        this.diagramImageWRatio = this.getContext().getResources().getFloat(R.dimen.keyboard_diagram_image_w_ratio);
        this.diagramImageHRatio = this.getContext().getResources().getFloat(R.dimen.keyboard_diagram_image_h_ratio);
        this.touchpadDiagramImageWRatio = this.getContext().getResources().getFloat(R.dimen.keyboard_touchpad_diagram_image_w_ratio);
        this.touchpadDiagramImageHRatio = this.getContext().getResources().getFloat(R.dimen.keyboard_touchpad_diagram_image_h_ratio);
        this.demoImageXRatio = this.getContext().getResources().getFloat(R.dimen.keyboard_diagram_demo_image_x_ratio);
        this.demoImageYRatio = this.getContext().getResources().getFloat(R.dimen.keyboard_diagram_demo_image_y_ratio);
        this.touchpadDemoImageXRatio = this.getContext().getResources().getFloat(R.dimen.keyboard_touchpad_diagram_demo_image_x_ratio);
        this.touchpadDemoImageYRatio = this.getContext().getResources().getFloat(R.dimen.keyboard_touchpad_diagram_demo_image_y_ratio);
    }

    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = right - left;
        final int height = bottom - top;
        // This test is the negation of the one in onMeasure, so both steps pick the same ratio set
        // while the device state stays the same; with a 1000 px wide view and an x ratio of 0.2,
        // the image's left edge goes to 200.
        if (!DeviceState.getInstance(this.getContext()).touchpadConnected || PadUtils.isPad()) {
            this.metaKeyView.setX(width * this.demoImageXRatio);
            this.metaKeyView.setY(height * this.demoImageYRatio);
        }
        else {
            this.metaKeyView.setX(width * this.touchpadDemoImageXRatio);
            this.metaKeyView.setY(height * this.touchpadDemoImageYRatio);
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width from the parent is used. The incoming height spec is ignored and reused
        // below as a plain variable.
        final int size = View.MeasureSpec.getSize(widthMeasureSpec);
        // The diagram height follows the width: with width 1000 and ratio 0.5 the view is 500
        // tall.
        int demoHeight = (int)(size * this.getContext().getResources().getFloat(R.dimen.keyboard_diagram_demo_width_and_height_ratio));
        if (DeviceState.getInstance(this.getContext()).touchpadConnected && !PadUtils.isPad()) {
            demoHeight = (int)(size * this.getContext().getResources().getFloat(R.dimen.touchpad_keyboard_diagram_demo_width_and_height_ratio));
        }
        final ViewGroup.LayoutParams layoutParams = this.metaKeyView.getLayoutParams();
        if (DeviceState.getInstance(this.getContext()).touchpadConnected && !PadUtils.isPad()) {
            // Adding 0.5 before the int cast rounds to the nearest pixel: 0.0825 x 1000 + 0.5 =
            // 83.0 gives 83.
            layoutParams.width = (int)(this.touchpadDiagramImageWRatio * size + 0.5);
            heightMeasureSpec = (int)(demoHeight * this.touchpadDiagramImageHRatio + 0.5);
        }
        else {
            layoutParams.width = (int)(this.diagramImageWRatio * size + 0.5);
            heightMeasureSpec = (int)(demoHeight * this.diagramImageHRatio + 0.5);
        }
        layoutParams.height = heightMeasureSpec;
        // The params are set before super.onMeasure so the child is measured at its new size.
        this.metaKeyView.setLayoutParams(layoutParams);
        // 1073741824 is MeasureSpec.EXACTLY, which forces the height to demoHeight whatever the
        // parent offered.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(demoHeight, 1073741824));
    }

    public void setEnable(final boolean enable) {
        if (enable == this.enabled) {
            return;
        }
        this.enabled = enable;
    }

    /**
     * Replaces the meta key image; MiuiKeyboardPreference passes its diagramResId here on every
     * bind.
     */
    public void setImageView(final int imageResource) {
        this.metaKeyView.setImageResource(imageResource);
    }
}
