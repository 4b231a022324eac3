/*
 * Draws a horizontal row of filled circles, one per item, with the circle at the checked index
 * painted in a different colour from the rest. The constructor reads the radius, spacing, item
 * count, checked index and both colours from styled attributes. onMeasure stores the size that
 * onDraw uses to centre the row. setCheckItem moves the highlight and forces a redraw.
 */
package com.miui.freeform.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import resources.IndicatorStyleable;

public class InstructionIndicator extends View {
    public final float radius;
    public final float spacing;

    public int width;
    public int height;

    public int count;
    public int checkedIndex;

    public Paint checkedPaint;
    public Paint uncheckedPaint;

    public InstructionIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        TypedArray obtainStyledAttributes =
                getContext().getTheme().obtainStyledAttributes(attributeSet, IndicatorStyleable.attrs, 0, 0);
        radius = obtainStyledAttributes.getDimension(3, 0.0f);
        spacing = obtainStyledAttributes.getDimension(4, 0.0f);
        count = obtainStyledAttributes.getInt(2, 1);
        checkedIndex = obtainStyledAttributes.getInt(1, 0);
        int checkedColor = obtainStyledAttributes.getColor(0, 0);
        int uncheckedColor = obtainStyledAttributes.getColor(5, 0);
        // Clamps an out-of-range checked index to the last dot; with a count of 0 it becomes -1,
        // so no dot is highlighted.
        if (checkedIndex >= count) {
            checkedIndex = count - 1;
        }
        obtainStyledAttributes.recycle();
        Paint paint = new Paint(3);
        checkedPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        checkedPaint.setColor(checkedColor);
        Paint paint2 = new Paint(3);
        uncheckedPaint = paint2;
        paint2.setStyle(Paint.Style.FILL);
        uncheckedPaint.setColor(uncheckedColor);
    }

    public int getCheckedItem() {
        return checkedIndex;
    }

    public int getLength() {
        return count;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = ((float) height) / 2.0f;
        float dotRadius = radius;
        // Dots are centered horizontally within the measured width
        float startX = ((((((float) width) * 1.0f) - ((((float) count) * 2.0f) * dotRadius)) - (spacing * ((float) (count - 1)))) / 2.0f) + dotRadius;
        for (int i = 0; i < count; i++) {
            Paint paint = checkedIndex == i ? checkedPaint : uncheckedPaint;
            // Adjacent centres are spacing plus two radii apart; with width 100, count 3, radius 5
            // and spacing 10, startX is (100 - 30 - 20) / 2 + 5 = 30 and the centres fall at 30,
            // 50 and 70.
            canvas.drawCircle(startX + (((spacing + dotRadius) + dotRadius) * ((float) i)), centerY, dotRadius, paint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the spec sizes are kept, whatever the mode; until the first measure both are 0 and
        // the row is laid out against a zero width.
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        height = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setCheckItem(int index) {
        // Indices at or past count are ignored, but negative ones are accepted and leave every dot
        // unhighlighted.
        if (index >= count) {
            return;
        }
        checkedIndex = index;
        invalidate();
    }
}
