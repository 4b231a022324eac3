/*
 * Draws a horizontal row of dots as a position indicator. The constructor reads radius, spacing,
 * count, checked index and both colors from styled attributes. setLength and setCheckItem change
 * the count and selection and then invalidate. onMeasure records the measured size, which onDraw
 * uses to center the row horizontally and vertically.
 */
package com.miui.miinput.stylus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import styleable.GuideStyleable;

/**
 * Row of dotCount dots drawn with radius dotRadius and a gap of dotSpacing between them; the dot at
 * checkedItem uses checkedPaint.
 */
public class InstructionIndicator extends View {
    public Paint checkedPaint;
    public final float dotSpacing;
    public int dotCount;
    public int checkedItem;
    /**
     * height and width are the last sizes passed to onMeasure. Until the view is measured they are
     * 0 and onDraw places the row against that size.
     */
    public int height;
    public int width;
    public Paint uncheckedPaint;

    public final float dotRadius;

    public InstructionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray arr =
                getContext().getTheme().obtainStyledAttributes(attrs, GuideStyleable.INDICATOR_ATTRS, 0, 0);
        // The indexes refer to positions in GuideStyleable.INDICATOR_ATTRS. Missing dimensions
        // default to 0 and a missing count defaults to 1.
        this.dotRadius = arr.getDimension(3, 0.0f);
        this.dotSpacing = arr.getDimension(4, 0.0f);
        this.dotCount = arr.getInt(2, 1);
        this.checkedItem = arr.getInt(1, 0);
        int checkedColor = arr.getColor(0, 0);
        int uncheckedColor = arr.getColor(5, 0);
        // Clamps the selection to the last dot; for example, count 3 and checked 5 become checked
        // 2.
        if (this.checkedItem >= this.dotCount)
            this.checkedItem = this.dotCount - 1;
        arr.recycle();
        // Flag 3 combines Paint.ANTI_ALIAS_FLAG (1) and Paint.FILTER_BITMAP_FLAG (2).
        this.checkedPaint = new Paint(3);
        this.checkedPaint.setStyle(Paint.Style.FILL);
        this.checkedPaint.setColor(checkedColor);
        this.uncheckedPaint = new Paint(3);
        this.uncheckedPaint.setStyle(Paint.Style.FILL);
        this.uncheckedPaint.setColor(uncheckedColor);
    }

    /**
     * A length of zero or less is ignored. Shrinking clamps the selection; for example, checked 4
     * with length 3 becomes 2.
     */
    public final void setLength(int length) {
        if (length <= 0)
            return;
        int temp = this.checkedItem >= length ? length - 1 : this.checkedItem;
        this.dotCount = length;
        this.checkedItem = temp;
        invalidate();
    }

    /**
     * An index at or beyond dotCount is ignored and leaves the selection unchanged.
     */
    public void setCheckItem(int index) {
        if (index >= this.dotCount)
            return;
        this.checkedItem = index;
        invalidate();
    }

    public int getCheckedItem() {
        return this.checkedItem;
    }

    public int getLength() {
        return this.dotCount;
    }

    @Override  // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fHeight = this.height / 2.0f;
        // The first center is half the leftover width plus one radius. For example, width 100,
        // radius 4, count 3 and spacing 6 give f = 76 and f2 = (76 - 12) / 2 + 4 = 36. With a step
        // of 14, the centers are 36, 50 and 64, so the row spans 32 to 68 and is centered on 50.
        float f = (this.width * 1.0f) - ((this.dotRadius * 2.0f) * this.dotCount);
        int i = this.dotCount;
        float f2 = ((f - ((i - 1) * this.dotSpacing)) / 2.0f) + this.dotRadius;
        for (int i2 = 0; i2 < this.dotCount; i2++) {
            canvas.drawCircle(
                    ((this.dotSpacing + this.dotRadius + this.dotRadius) * i2) + f2,
                    fHeight,
                    this.dotRadius,
                    this.checkedItem == i2 ? this.checkedPaint : this.uncheckedPaint);
        }
    }

    @Override  // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getSize takes the spec's size whatever its mode. The measured dimensions themselves come
        // from super.onMeasure.
        this.width = View.MeasureSpec.getSize(widthMeasureSpec);
        this.height = View.MeasureSpec.getSize(heightMeasureSpec);
    }
}
