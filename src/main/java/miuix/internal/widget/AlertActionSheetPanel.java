/*
 * Caps the height of a vertical action-sheet layout so it fits the screen or a freeform window,
 * and shrinks its first child when the first two children do not fit together. The constructor and
 * onConfigurationChanged cache the screen size and a 70% height cap. onMeasure turns those, or
 * getAvailableMaxHeightInFreeForm in freeform mode, into an AT_MOST height bound. When the two
 * children plus separateItemMarginTop exceed that bound, the first child gets whatever height is
 * left after the second.
 */
package miuix.internal.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.miui.securitycore.R;

import util.DisplayUnitUtils;
import util.WindowHelper;

import device.ConfigUtils2;
import device.LayoutFlags;

import screen.ScreenSizeUtils;

public class AlertActionSheetPanel extends LinearLayout {
    /**
     * Pixel gap that onMeasure adds to every sum of the two children's heights, and subtracts
     * again when it works out the room left for the first child.
     */
    public int separateItemMarginTop;
    public final Point screenSize = new Point();
    public int freeformBottomHeightPhone;
    public int freeformBottomHeightTablet;
    public int dialogWidthMargin;
    public int maxContentHeight;

    public final Context context;


    public AlertActionSheetPanel(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        this.context = context;

        separateItemMarginTop = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_content_separate_item_margin_top);

        ScreenSizeUtils.getScreenSize(context, screenSize);

        freeformBottomHeightPhone = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_dialog_freeform_bottom_height_phone_t);
        freeformBottomHeightTablet = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_dialog_freeform_bottom_height_tablet_t);
        dialogWidthMargin = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_dialog_width_margin);
        // The cap is 70% of the screen height, truncated, so a 2400 px tall screen gives 1680.
        // onConfigurationChanged recomputes it from the refreshed screenSize.
        maxContentHeight = (int) (screenSize.y * 0.7f);
    }

    /**
     * Returns the window height minus the top and bottom system-bar insets. An inset of 0, or null
     * root insets while the view is not attached, is replaced by the tablet or phone freeform
     * height plus dialogWidthMargin. Example: window 1500, top inset 80, bottom inset 0, phone
     * height 40, margin 20 gives 1500 - 80 - 60 = 1360.
     */
    private int getAvailableMaxHeightInFreeForm() {
        WindowInsets rootWindowInsets = getRootWindowInsets();
        int systemBarTop = 0;
        int systemBarBottom = 0;
        if (rootWindowInsets != null) {
            Insets barInsets = rootWindowInsets.getInsets(WindowInsets.Type.systemBars());
            systemBarTop = barInsets.top;
            systemBarBottom = barInsets.bottom;
        }

        if (systemBarTop == 0) {
            systemBarTop = (LayoutFlags.isTablet? freeformBottomHeightTablet:freeformBottomHeightPhone) + dialogWidthMargin;
        }

        if (systemBarBottom == 0) {
            systemBarBottom = (LayoutFlags.isTablet? freeformBottomHeightTablet:freeformBottomHeightPhone) + dialogWidthMargin;
        }
        return WindowHelper.getWindowSize(context).y - systemBarTop - systemBarBottom;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenSizeUtils.getScreenSize(context, screenSize);
        maxContentHeight = (int) (screenSize.y * 0.7f);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // The name landscape is used as it stands. It is true only for split screen on a pad
        // device, and it turns off the 70% cap but not the freeform bound.
        boolean landscape = LayoutFlags.isSplitScreen && ConfigUtils2.isPadDevice(context);

        int screenHeight = screenSize.y;
        boolean portrait = screenSize.y > screenSize.x;
        // A screen at least 500 dp tall gets the cap even when it is wider than tall.
        boolean tallScreen = DisplayUnitUtils.px2dp(context, screenHeight) >= 500;

        int spec = heightMeasureSpec;
        // The freeform bound replaces the parent's spec even when it is larger. The 70% cap only
        // applies when the parent offers more than maxContentHeight, so it can only tighten the
        // bound.
        if (WindowHelper.isInFreeformMode(this.context)) {
            spec = MeasureSpec.makeMeasureSpec(
                    getAvailableMaxHeightInFreeForm(), MeasureSpec.AT_MOST);
        } else if (!landscape && (portrait || tallScreen) && specSize > maxContentHeight) {
            spec = MeasureSpec.makeMeasureSpec(maxContentHeight, MeasureSpec.AT_MOST);
        }

        // super.onMeasure sets the measured width and a provisional height. That height stands
        // unless the overflow branch below replaces it.
        super.onMeasure(widthMeasureSpec, spec);

        int res = MeasureSpec.getSize(spec);

        // The first two children are cast to ViewGroup. With fewer than two children, first stays
        // null, no resize happens, and the size from super.onMeasure is kept.
        ViewGroup first = null;
        ViewGroup second = null;
        if (getChildCount() >= 2) {
            first = (ViewGroup) getChildAt(0);
            second = (ViewGroup) getChildAt(1);
        }

        int selfHeight = separateItemMarginTop;
        int secondHeight = 0;
        // The second child is measured before the first, so its full height is known before the
        // first child is given what remains.
        if (second != null) {
            measureChild(second, widthMeasureSpec, spec);
            secondHeight = second.getMeasuredHeight();
            selfHeight += secondHeight;
        }

        int firstHeight = 0;
        if (first != null) {
            measureChild(first, widthMeasureSpec, spec);
            firstHeight = first.getMeasuredHeight();
        }

        // When the maximum height of the child View is
        // exceeded, resize the first child View.
        if (MeasureSpec.getMode(spec) != MeasureSpec.UNSPECIFIED
                && firstHeight + secondHeight + separateItemMarginTop > res && first != null) {
            // Example: res 1000, second child 300, separateItemMarginTop 20, first child 900. The
            // sum of 1220 exceeds 1000, so the first child is measured at exactly 680 and the
            // panel becomes 680 + 320 = 1000 tall. Math.max keeps the size at 0 when the second
            // child alone overflows. An UNSPECIFIED bound carries no usable size, so it never
            // triggers this branch.
            first.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(0, res - secondHeight - separateItemMarginTop), MeasureSpec.EXACTLY));
            int measuredHeight = first.getMeasuredHeight();
            selfHeight = measuredHeight + selfHeight;
            setMeasuredDimension(getMeasuredWidth(), selfHeight);
        }
    }
}
