/*
 * Draws a rounded bubble in one fixed blue and adds a 10 dp arrow in onDraw on the side the mode's
 * bits select; the anchor, offset and auto-dismiss values are only stored and returned, so nothing
 * here positions, shows or dismisses the bubble.
 */
package miuix.popupwidget.internal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stands in for the vendor popup widget's arrow bubble (miuix.popupwidget.internal.widget
 * .ArrowPopupView): a rounded bubble holding its content, with an arrow on the side the arrow
 * mode names (8 top, 9 top-left, 10 top-right, 16 bottom, 17 bottom-right, 18 bottom-left,
 * 32 left, 64 right), shown at an offset from its anchor view.
 */
public class ArrowPopupView extends FrameLayout {
    private static final int ARROW = 10;
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int arrowMode;
    private int layoutRtlMode;
    private View anchor;
    private boolean autoDismiss;
    private int offsetX;
    private int offsetY;

    public ArrowPopupView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.parseColor("#FF3482FF"));
        bubble.setCornerRadius(12 * density);
        setBackground(bubble);
        arrowPaint.setColor(Color.parseColor("#FF3482FF"));
        int pad = (int) (12 * density);
        setPadding(pad, pad, pad, pad);
        setWillNotDraw(false);
        setClipToPadding(false);
        setClipChildren(false);
    }

    public void setArrowMode(int mode) {
        arrowMode = mode;
        invalidate();
    }

    public int getArrowMode() {
        return arrowMode;
    }

    public void setLayoutRtlMode(int mode) {
        layoutRtlMode = mode;
        setLayoutDirection(mode == 1 ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }

    public void setAnchor(View view) {
        anchor = view;
    }

    public View getAnchor() {
        return anchor;
    }

    public void setAutoDismiss(boolean dismiss) {
        autoDismiss = dismiss;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    /** Where the bubble shows, relative to its anchor. */
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float a = ARROW * getResources().getDisplayMetrics().density;
        float w = getWidth();
        float h = getHeight();
        float x = (arrowMode & 1) != 0 ? (arrowMode & 8) != 0 ? 2 * a : w - 2 * a
                : (arrowMode & 2) != 0 ? (arrowMode & 8) != 0 ? w - 2 * a : 2 * a : w / 2;
        Path path = new Path();
        if ((arrowMode & 8) != 0) {
            path.moveTo(x - a, 0); path.lineTo(x, -a); path.lineTo(x + a, 0);
        } else if ((arrowMode & 16) != 0) {
            path.moveTo(x - a, h); path.lineTo(x, h + a); path.lineTo(x + a, h);
        } else if ((arrowMode & 32) != 0) {
            path.moveTo(0, h / 2 - a); path.lineTo(-a, h / 2); path.lineTo(0, h / 2 + a);
        } else if ((arrowMode & 64) != 0) {
            path.moveTo(w, h / 2 - a); path.lineTo(w + a, h / 2); path.lineTo(w, h / 2 + a);
        }
        path.close();
        canvas.drawPath(path, arrowPaint);
    }
}
