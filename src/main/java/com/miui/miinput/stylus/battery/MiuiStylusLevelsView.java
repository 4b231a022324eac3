/*
 * Draws a stylus battery gauge by layering drawables: a start cap, a middle bar whose width
 * follows the charge level, an end cap that slides left to sit at the bar's tip, and a pen outline
 * on top. A level of 20 or below switches all three fill pieces to the red set, otherwise the
 * green set is used. setElectricity stores the level and invalidates, so onDraw recomputes every
 * width from the current view size on each pass.
 */
package com.miui.miinput.stylus.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.miui.securitycore.R;

import androidx.core.content.ContextCompat;

public class MiuiStylusLevelsView extends View {
    public Drawable greenStartDrawable, greenMiddleDrawable, greenEndDrawable,
                    redStartDrawable, redMiddleDrawable, redEndDrawable;
    public Drawable penEmptyDrawable;
    /**
     * Level read by onDraw and the colour getters; it stays 50 until setElectricity is called.
     */
    public int electricity = 50;

    public MiuiStylusLevelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        penEmptyDrawable = ContextCompat.getDrawable(getContext(), R.drawable.stylus_pen_empty);
        greenStartDrawable = ContextCompat.getDrawable(getContext(), R.drawable.stylus_green_start);
        greenMiddleDrawable = ContextCompat.getDrawable(getContext(), R.drawable.stylus_green_middle);
        greenEndDrawable = ContextCompat.getDrawable(getContext(), R.drawable.stylus_green_end);
        redStartDrawable = ContextCompat.getDrawable(getContext(), R.drawable.stylus_red_start);
        redMiddleDrawable = ContextCompat.getDrawable(getContext(), R.drawable.stylus_red_middle);
        redEndDrawable = ContextCompat.getDrawable(getContext(), R.drawable.stylus_red_end);
    }

    /**
     * All three getters share the same inclusive threshold of 20, so start, middle and end never
     * mix red and green pieces in one frame.
     */
    private Drawable getStart() {
        return electricity <= 20 ? redStartDrawable : greenStartDrawable;
    }

    private Drawable getMiddle() {
        return electricity <= 20 ? redMiddleDrawable : greenMiddleDrawable;
    }

    private Drawable getEnd() {
        return electricity <= 20 ? redEndDrawable : greenEndDrawable;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        // Cap widths are fixed fractions of the view width. For a 161 px view, startWidth is 16,
        // endWidth is 6 and padding is 22.
        double startRatio = (double) 16 / 161;
        int startWidth = (int) (viewWidth * startRatio);
        double endRadio = (double) 6 / 161;
        int endWidth = (int) (viewWidth * endRadio);
        int padding = startWidth + endWidth;
        int middleWidth;
        // At 5 or below no middle bar is drawn. For a 161 px view at level 50, middleWidth is (45
        // / 95) * 139 = 65.8, truncated to 65; at 100 it is the full 139.
        if (electricity <= 5) {
            middleWidth = 0;
        } else {
            // 真实进度：5 - 100，但100也要预留一个end的宽度，所以走 5 - 95
            middleWidth = (int) ((double) (electricity - 5) / 95 * (viewWidth - padding));
        }

        // 左侧 start 的左边自动裁剪，middle 的宽度由 electricity 决定，end 是负向布局的。
        int endOffset = viewWidth - padding - middleWidth;

        Drawable start = getStart();
        // The start piece spans the whole view and is drawn first, so the middle and end pieces
        // drawn after it paint over it.
        start.setBounds(0, 0, viewWidth, getHeight());
        start.draw(canvas);

        Drawable middle = getMiddle();
        middle.setBounds(startWidth, 0, startWidth + middleWidth, getHeight());
        middle.draw(canvas);

        Drawable end = getEnd();
        // The end piece keeps full-view width but is shifted left by endOffset. With width 161 and
        // middleWidth 65, endOffset is 74, so the bounds run from -74 to 87, and 87 equals
        // startWidth + middleWidth + endWidth.
        end.setBounds(-endOffset,0,viewWidth - endOffset, getHeight());
        end.draw(canvas);

        // The empty-pen outline is drawn last so it frames the fill beneath it.
        penEmptyDrawable.setBounds(0, 0, viewWidth, getHeight());
        penEmptyDrawable.draw(canvas);

        super.onDraw(canvas);
    }

    public void setElectricity(int electricity) {
        this.electricity = electricity;
        // invalidate schedules a new onDraw pass that uses the new level.
        invalidate();
    }
}
