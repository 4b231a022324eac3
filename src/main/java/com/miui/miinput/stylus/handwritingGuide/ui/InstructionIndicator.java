/*
 * Draws a horizontally centred row of filled dots, one per item, and paints the checked dot in its
 * own colour. Dot size, spacing, count, selected index and both colours come from styled
 * attributes at construction. onMeasure records the spec sizes that onDraw uses for centring, and
 * setCheckItem moves the highlight and redraws.
 */
package com.miui.miinput.stylus.handwritingGuide.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import styleable.GuideStyleable;

public class InstructionIndicator extends View {
    public Paint checkedPaint;// 选中的点
    public Paint uncheckedPaint;// 未选中的点
    public int itemCount;// 共有几个点
    public int checkedItem;// 选中哪一个点
    public final float dotRadius;// 点的半径
    public final float dotSpacing;// 点之间的距离
    public int measuredWidth;
    public int measuredHeight;

    public InstructionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedAttrs = getContext().getTheme().obtainStyledAttributes(attrs, GuideStyleable.attrs, 0, 0);

        // Missing attributes fall back to radius 0, spacing 0, one dot, selection 0 and colour 0.
        this.dotRadius = typedAttrs.getDimension(3, 0f);
        this.dotSpacing = typedAttrs.getDimension(4, 0f);
        this.itemCount = typedAttrs.getInt(2, 1);
        this.checkedItem = typedAttrs.getInt(1, 0);
        // 选中 item 的颜色
        int colorChecked = typedAttrs.getColor(0, 0);
        // 未选中 item 的颜色
        int colorUnchecked = typedAttrs.getColor(5, 0);

        // Clamps an out-of-range starting selection to the last dot.
        if (checkedItem >= itemCount) {
            checkedItem = itemCount - 1;
        }

        typedAttrs.recycle();

        this.checkedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        checkedPaint.setStyle(Paint.Style.FILL);
        checkedPaint.setColor(colorChecked);

        this.uncheckedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        uncheckedPaint.setStyle(Paint.Style.FILL);
        uncheckedPaint.setColor(colorUnchecked);
    }

    public int getCheckedItem() {
        return this.checkedItem;
    }

    /**
     * 返回当前引导页数，即点的总数 {@link #itemCount}
     */
    public int getLength() {
        return this.itemCount;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = measuredHeight / 2f;
        // With radius 4, spacing 8 and 6 dots, the row is 48 + 40 = 88 wide. In a 200 px view,
        // paddingStart is 56, so the centres are 60, 76 and so on up to 140, and the last dot ends
        // at 144, which is 200 - 56.
        float totalWidth = dotRadius * 2 * itemCount + (itemCount - 1) * dotSpacing;
        float paddingStart = (measuredWidth * 1f - totalWidth) / 2;
        // 第一个点的 X 坐标
        float startCx = paddingStart + dotRadius;
        for (int i = 0; i < itemCount; i++) {
            float cx = startCx + (dotRadius * 2 + dotSpacing) * i;
            canvas.drawCircle(cx, centerY, dotRadius, checkedItem == i ? checkedPaint : uncheckedPaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the raw spec sizes rather than getMeasuredWidth or getMeasuredHeight, and onDraw
        // centres the row inside them.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setCheckItem(int indexSelected) {
        // Indices at or beyond itemCount are ignored. Negative values are stored, which leaves no
        // dot highlighted.
        if (indexSelected >= itemCount) {
            return;
        }
        checkedItem = indexSelected;
        invalidate();
    }
}
