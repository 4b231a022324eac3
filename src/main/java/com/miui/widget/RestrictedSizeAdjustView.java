/*
 * Seek bar that snaps to its midpoint and draws a center dot while it is not snapped. snapToCenter
 * compares a position with half of a span: onDraw passes progress against max, and onTouchEvent
 * passes the touch x against the view width. Both drawing and dragging can therefore pull progress
 * to max/2 and update snappedToCenter.
 */
package com.miui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import miuix.androidbasewidget.widget.SeekBar;

public class RestrictedSizeAdjustView extends SeekBar {
    public int fontWeightColor;
    public Paint paint;
    public boolean snappedToCenter = false;
    public float touchRadius;

    public RestrictedSizeAdjustView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.fontWeightColor = getResources().getColor(com.miui.securitycore.R.color.font_weight_view_small_color, null);
        this.touchRadius = getResources().getDimension(com.miui.securitycore.R.dimen.font_size_view_small_radius);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(0.0f);
    }

    // Snaps the progress to the middle when the position is within 30 of the center.
    public final void snapToCenter(int i, float f) {
        // Half the span uses integer division. Example: a span of 100 and a position of 60 give
        // |60 - 50| = 10 < 30, so progress becomes max/2 and the flag is set. The 30 is in the
        // units passed: progress steps from onDraw, pixels from onTouchEvent.
        if (Math.abs(f - ((float) (i / 2))) < 30.0f) {
            this.snappedToCenter = true;
            setProgress(getMax() / 2);
            return;
        }
        this.snappedToCenter = false;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(this.fontWeightColor);
        // Checking on every draw keeps the flag current even when progress changes without a
        // touch.
        snapToCenter(getMax(), (float) getProgress());
        if (!this.snappedToCenter) {
            // The dot is drawn only while progress is off-center; once snapped it is hidden.
            canvas.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), this.touchRadius, this.paint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == 1 || action == 2) {
            super.onTouchEvent(motionEvent);
            // After the parent moves the thumb, a touch within 30 px of the horizontal center
            // snaps it; for example, a width of 1000 and an x of 480 is 20 px away and snaps.
            snapToCenter(getWidth(), motionEvent.getX());
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }
}
