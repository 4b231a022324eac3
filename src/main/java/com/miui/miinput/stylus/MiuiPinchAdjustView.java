/*
 * Draws five dots spread evenly across the view, with one of them highlighted, and selects the dot
 * nearest to a touch along the x axis. onLayout computes the dot centres into pointX, and both
 * onDraw and onTouchEvent read that list, so both depend on a layout pass having run. A change of
 * selection by touch is reported to the listener, which is cast to MiuiPinchAdjustPreference, and
 * the view is redrawn. setCurrentPointIndex changes the selection without calling the listener.
 */
package com.miui.miinput.stylus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miui.securitycore.R;

import androidx.core.view.ViewCompat;

import h5.PressureAdjustListener;

import java.util.ArrayList;

import v0.TouchListener;

public class MiuiPinchAdjustView extends View {
    public int bigCenterColor;
    public int bigColor;
    public float bigRadius;
    public float centerY;
    public float levelRadius;
    public Paint paint;
    public PressureAdjustListener pressureListener;
    /**
     * Defaults to 2, the middle of the five dots.
     */
    public int selectedIndex;
    /**
     * Holds the x centre of each dot as a Float, and is refilled on every layout.
     */
    public final ArrayList pointX;
    public float smallRadius;
    public int smallColor;

    public MiuiPinchAdjustView(Context context) {
        super(context);
        selectedIndex = 2;
        pointX = new ArrayList();
        init();
    }

    public MiuiPinchAdjustView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        selectedIndex = 2;
        pointX = new ArrayList();
        init();
    }

    public MiuiPinchAdjustView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        selectedIndex = 2;
        pointX = new ArrayList();
        init();
    }

    public final void init() {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(0.0f);
        this.bigColor = getResources().getColor(R.color.pinch_adjust_big_pointer_color, null);
        this.smallColor = getResources().getColor(R.color.pinch_adjust_small_pointer_color, null);
        this.bigCenterColor = getResources().getColor(R.color.pinch_adjust_big_pointer_center_color, null);
        this.levelRadius = getResources().getDimension(R.dimen.pinch_adjust_level_pointer_radius);
        this.bigRadius = getResources().getDimension(R.dimen.pinch_adjust_big_pointer_radius);
        this.smallRadius = getResources().getDimension(R.dimen.pinch_adjust_small_pointer_radius);
        ViewCompat.setAccessibilityDelegate(this, new TouchListener(7, this));
    }

    @Override
    public final boolean dispatchHoverEvent(MotionEvent motionEvent) {
        return super.dispatchHoverEvent(motionEvent);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The selected dot is drawn as a large circle with a smaller circle in a different colour
        // on top; every other dot is a single level-radius circle.
        for (int i = 0; i < 5; i++) {
            if (i == this.selectedIndex) {
                this.paint.setColor(this.bigColor);
                canvas.drawCircle(((Float) pointX.get(i)).floatValue(), this.centerY, this.bigRadius, this.paint);
                this.paint.setColor(this.bigCenterColor);
                canvas.drawCircle(((Float) pointX.get(i)).floatValue(), this.centerY, this.smallRadius, this.paint);
            } else {
                this.paint.setColor(this.smallColor);
                // The alpha must follow setColor, because setColor replaces the alpha with the
                // colour's own; the selected branch's setColor restores that alpha.
                this.paint.setAlpha(getResources().getInteger(R.integer.stylus_mSmallPointColor_alpha));
                canvas.drawCircle(((Float) pointX.get(i)).floatValue(), this.centerY, this.levelRadius, this.paint);
            }
        }
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // For a 500 x 100 view the step is (500 - 100) / 4 = 100 and the centres are 50, 150, 250,
        // 350 and 450, so the end dots sit half a height in from each edge.
        this.centerY = getHeight() / 2.0f;
        float width = (getWidth() - getHeight()) / 4.0f;
        pointX.clear();
        for (int index = 0; index < 5; index++) {
            // getHeight() / 2 uses integer division, so a height of 101 gives x offset 50 while
            // centerY is 50.5.
            pointX.add(Float.valueOf((index * width) + (getHeight() / 2)));
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int i;
        // Stops parents from intercepting the gesture, so a horizontal drag stays with this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        int action = motionEvent.getAction();
        // Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; other actions change
        // nothing but are still consumed.
        if (action == 0 || action == 1 || action == 2) {
            // Only x distance counts, and the strict < keeps the lower index on a tie; with the
            // centres above, x = 200 is 50 from both index 1 and index 2 and picks 1.
            float minDistance = Integer.MAX_VALUE;
            int nearestPointIndex = 0;
            for (i = 0; i < 5; i++) {
                float f2 = Math.abs(motionEvent.getX() - ((Float) pointX.get(i)).floatValue());
                if (f2 < minDistance) {
                    nearestPointIndex = i;
                    minDistance = f2;
                }
            }
            // Saving and redrawing happen only when the nearest dot changes, so dragging within
            // one dot does not rewrite the setting.
            if (nearestPointIndex != this.selectedIndex) {
                this.selectedIndex = nearestPointIndex;
                PressureAdjustListener l = pressureListener;
                if (l != null) {
                    ((MiuiPinchAdjustPreference) l).savePressureLevel(nearestPointIndex);
                }
                invalidate();
            }
        }
        // Returns true for every event so the view keeps the whole gesture.
        return true;
    }

    public void setCurrentPointIndex(int i) {
        // Values above 5 are ignored; no listener is called, so nothing is saved from here.
        if (i <= 5) {
            this.selectedIndex = i;
            invalidate();
        }
    }
}
