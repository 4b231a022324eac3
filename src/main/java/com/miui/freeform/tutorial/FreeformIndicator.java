/*
 * Draws a row of filled dots, one per cell, giving the dot at currentPosition the selected color
 * and the rest the unselected one, like a page indicator. The constructor fixes dot size and gap
 * from screen density. onMeasure sizes the view to fit exactly cellCount dots plus padding. onDraw
 * reloads the light or dark color pair from the night-mode setting on each draw, and changing the
 * count or position requests a new layout.
 */
package com.miui.freeform.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.securitycore.R;

public class FreeformIndicator extends View {
    public int cellCount;
    public int currentPosition;
    public int unselectedColor;
    public int selectedColor;
    public final int radius;
    public final int spacing;
    public Paint paint;

    public FreeformIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Converts dp to whole pixels with rounding: at density 3, spacing is (int)(15 + 0.5) = 15
        // px and radius is (int)(7.5 + 0.5) = 8 px.
        this.spacing = (int) (5.0f * getContext().getResources().getDisplayMetrics().density + 0.5f);
        this.radius = (int) (2.5f * getContext().getResources().getDisplayMetrics().density + 0.5f);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, so circle edges are smoothed.
        Paint paint = new Paint(1);
        this.paint = paint;
        paint.setStyle(Paint.Style.FILL);
        if (this.paint != null) {
            this.selectedColor = getContext().getColor(R.color.selected_indicator_light);
            this.unselectedColor = getContext().getColor(R.color.indicator_light);
        }
    }

    @Override 
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        super.onDraw(canvas);
        // Masks the night bits of uiMode: 16 means night off and 32 means night on. Any other
        // value keeps the last colors, which start as the light pair from the constructor.
        int currentNightMode = getContext().getResources().getConfiguration().uiMode & 48;
        if (currentNightMode != 16) {
            if (currentNightMode == 32) {
                this.selectedColor = getContext().getColor(R.color.selected_indicator_dark);
                this.unselectedColor = getContext().getColor(R.color.indicator_dark);
            }
        } else {
            this.selectedColor = getContext().getColor(R.color.selected_indicator_light);
            this.unselectedColor = getContext().getColor(R.color.indicator_light);
        }

        for (int i = 0; i < this.cellCount; i++) {
            Paint paint = this.paint;
            int color = this.unselectedColor;
            if (i == this.currentPosition) {
                color = this.selectedColor;
            } 
            paint.setColor(color);
            // A dot's center x is left padding plus i gaps plus i diameters plus one radius. With
            // spacing 15, radius 8 and no padding, dot 2 sits at 30 + 32 + 8 = 70, centered
            // vertically.
            canvas.drawCircle(this.spacing * i + (getPaddingLeft() + (this.radius * i * 2)) + this.radius, getHeight() / 2, this.radius, this.paint);
        }
    }

    @Override 
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Width is cellCount diameters plus the gaps between them plus horizontal padding. Four
        // dots of radius 8 with spacing 15 need 64 + 45 = 109 px, before resolveSize fits it to
        // the parent's spec.
        int paddingRight = this.spacing * (this.cellCount - 1) + getPaddingRight() + getPaddingLeft() + (this.radius * 2 * this.cellCount);
        int paddingBottom = this.radius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(resolveSize(paddingRight, i), resolveSize(paddingBottom, i2));
    }

    @Override 
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        requestLayout();
    }

    public void setCellCount(int count) {
        this.cellCount = count;
        requestLayout();
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        requestLayout();
        invalidate();
    }
}
