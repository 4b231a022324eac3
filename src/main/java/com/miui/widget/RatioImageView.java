/*
 * Image view that can force one dimension from the other using width and height ratios read from
 * attributes, both defaulting to 1. The ratios are read as dimensions, so non-pixel units are
 * converted before use.
 */
package com.miui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import o5.GuideStyleable;

public class RatioImageView extends AppCompatImageView {
    public final float heightRatio;
    public final int ratioMode;
    public final float widthRatio;

    public RatioImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        TypedArray obtainStyledAttributes = getContext().getTheme().obtainStyledAttributes(attributeSet, GuideStyleable.RatioImageView, 0, 0);
        this.widthRatio = obtainStyledAttributes.getDimension(1, 1.0f);
        this.heightRatio = obtainStyledAttributes.getDimension(0, 1.0f);
        // The default mode 3 matches neither branch in onMeasure, so the view measures normally.
        this.ratioMode = obtainStyledAttributes.getInt(2, 3);
        obtainStyledAttributes.recycle();
    }

    // Mode 0 derives the height from the width, mode 1 the width from the height.
    @Override
    public final void onMeasure(int i, int i2) {
        float f = this.widthRatio;
        float f2 = this.heightRatio;
        int i3 = this.ratioMode;
        if (i3 == 0) {
            // Height follows width: ratios 16 and 9 with a width of 320 px give (9/16)*320 = 180
            // px, truncated to an int.
            i2 = MeasureSpec.makeMeasureSpec((int) ((f2 / f) * ((float) MeasureSpec.getSize(i))), 1073741824);
        } else if (i3 == 1) {
            // Width follows height: ratios 16 and 9 with a height of 90 px give (16/9)*90 = 160
            // px.
            i = MeasureSpec.makeMeasureSpec((int) ((f / f2) * ((float) MeasureSpec.getSize(i2))), 1073741824);
        }
        super.onMeasure(i, i2);
    }
}
