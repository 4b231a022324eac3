/*
 * Places an arrow image against a content panel so that together they point at an anchor, on the
 * side and at the offset given by an arrow mode. onFinishInflate finds the two children, and
 * setArrowMode must supply the mode before the first measure. onMeasure picks the arrow drawable
 * once and sizes the panel as arrow plus content along the arrow's axis, with the content height
 * capped. onLayout places the arrow first and then the content relative to it. The switches key on
 * ArrowMode's ordinal while the size checks use named constants, so reordering ArrowMode's
 * constants changes which case each mode takes.
 */
package miuix.internal.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import theme.AnimationHolder;

import com.miui.securitycore.R;

import drawable.DrawableResolver;

import arrow.ArrowMode;

public class ArrowActionSheetPanel extends FrameLayout {

    /**
     * Pixel distance between the content's edge and an arrow aligned near a corner. onLayout adds
     * it when placing the arrow and subtracts it again when placing the content.
     */
    public final int arrowLinkOffset;
    /**
     * Upper bound on the content height. onMeasure subtracts the arrow's height from it for the
     * top and bottom modes.
     */
    public final int contentMaxHeight;
    public final Context context;
    /**
     * Must be set before the first measure, since onMeasure and onLayout call arrowMode.ordinal(),
     * which throws NullPointerException on null.
     */
    public ArrowMode arrowMode;
    public AppCompatImageView arrowView;
    public ViewGroup contentView;

    public ArrowActionSheetPanel(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_content_panel_radius);
        arrowLinkOffset = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_icon_link_offset);
        context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_icon_long_side);
        context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_icon_short_side);
        contentMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_content_panel_max_height);
    }

    @Override
    public final void onFinishInflate() {
        // The layout must contain both ids, because onMeasure and onLayout use arrowView and
        // contentView without null checks.
        super.onFinishInflate();
        arrowView = findViewById(R.id.action_sheet_arrow_view);
        contentView = findViewById(R.id.action_sheet_content);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout positions both children first. The two explicit layout calls below then
        // replace those positions.
        super.onLayout(changed, left, top, right, bottom);

        // Arrow position, selected by the ordinal of the arrow mode.
        Point point = new Point();
        // Cases 0 to 2 put the arrow on the top edge and 5 to 7 at the content's height, either
        // centred or arrowLinkOffset in from one end. Cases 3, 4, 10 and 8, 9, 11 put it at x 0 or
        // at the content width. isRtl swaps those two sides and which end the offset is measured
        // from.
        boolean isRtl = getLayoutDirection() == 1;
        switch (this.arrowMode.ordinal()) {
            case 0:
                // getWidth() and getHeight() report the arrow's size from its previous layout,
                // which is 0 before its first layout. getMeasuredWidth() and getMeasuredHeight()
                // report the size from this measure pass. Example: content 300 wide and arrow 40
                // wide give x = 150 - 20 = 130, centring the arrow.
                point.x = contentView.getMeasuredWidth() / 2 - arrowView.getWidth() / 2;
                point.y = 0;
                break;
            case 1:
                if (isRtl) {
                    // Mirrors the LTR branch. With content width 300, offset 24 and arrow width
                    // 40, x = 300 - 24 - 40 = 236, so the arrow's right edge sits 24 px in from
                    // the content's right edge.
                    point.x = contentView.getMeasuredWidth() - arrowLinkOffset - arrowView.getWidth();
                } else {
                    point.x = arrowLinkOffset;
                }
                point.y = 0;
                break;
            case 2:
                if (isRtl) {
                    point.x = arrowLinkOffset;
                } else {
                    point.x = contentView.getMeasuredWidth() - arrowLinkOffset - arrowView.getWidth();
                }
                point.y = 0;
                break;
            case 3:
                if (isRtl) {
                    // A side arrow sits at x equal to the content width when the content will be
                    // placed to its left.
                    point.x = contentView.getMeasuredWidth();
                } else {
                    point.x = 0;
                }
                point.y = arrowLinkOffset;
                break;
            case 4:
                if (isRtl) {
                    point.x = contentView.getMeasuredWidth();
                    // The arrow's bottom ends arrowLinkOffset above the content's bottom. Content
                    // 500 tall, offset 24 and arrow 40 tall give y = 436.
                    point.y = contentView.getMeasuredHeight() - arrowLinkOffset - arrowView.getMeasuredHeight();
                } else {
                    point.x = 0;
                    point.y = contentView.getMeasuredHeight() - arrowLinkOffset - arrowView.getHeight();
                }
                break;
            case 5:
                point.x = contentView.getMeasuredWidth() / 2 - arrowView.getWidth() / 2;
                point.y = contentView.getMeasuredHeight();
                break;
            case 6:
                if (isRtl) {
                    point.x = contentView.getMeasuredWidth() - arrowLinkOffset - arrowView.getWidth();
                } else {
                    point.x = arrowLinkOffset;
                }
                point.y = contentView.getMeasuredHeight();
                break;
            case 7:
                if (isRtl) {
                    point.x = arrowLinkOffset;
                } else {
                    point.x = contentView.getMeasuredWidth() - arrowLinkOffset - arrowView.getWidth();
                }
                point.y = contentView.getMeasuredHeight();
                break;
            case 8:
                if (isRtl) {
                    point.x = 0;
                } else {
                    point.x = contentView.getMeasuredWidth();
                }
                point.y = arrowLinkOffset;
                break;
            case 9:
                if (isRtl) {
                    point.x = 0;
                    point.y = contentView.getMeasuredHeight() - arrowLinkOffset - arrowView.getHeight();
                } else {
                    point.x = contentView.getMeasuredWidth();
                    point.y = contentView.getMeasuredHeight() - arrowLinkOffset - arrowView.getMeasuredHeight();
                }
                break;
            case 10:
                if (isRtl) {
                    point.x = contentView.getMeasuredWidth();
                } else {
                    point.x = 0;
                }
                // Cases 10 and 11 centre the arrow vertically against the content.
                point.y = contentView.getMeasuredHeight() / 2 - arrowView.getHeight() / 2;
                break;
            case 11:
                if (isRtl) {
                    point.x = 0;
                } else {
                    point.x = contentView.getMeasuredWidth();
                }
                point.y = contentView.getMeasuredHeight() / 2 - arrowView.getHeight() / 2;
                break;
        }
        arrowView.layout(point.x, point.y, point.x + arrowView.getMeasuredWidth(), point.y + arrowView.getMeasuredHeight());

        // Content position relative to the arrow.
        Point point2 = new Point();
        // Each case subtracts again the offset used to place the arrow. This brings the content's
        // edge back to 0 in the examples below, with the arrow on the side the mode names.
        boolean isRtl2 = getLayoutDirection() == 1;
        switch (this.arrowMode.ordinal()) {
            case 0:
                // Case 0 example: 130 - (300 - 40) / 2 = 0, and y equals the arrow height, so the
                // content hangs directly below the arrow.
                point2.x = point.x - (contentView.getMeasuredWidth() - arrowView.getMeasuredWidth()) / 2;
                point2.y = point.y + arrowView.getMeasuredHeight();
                break;
            case 1:
                if (isRtl2) {
                    // RTL example: 236 - (300 - 40 - 24) = 0, so the content's left edge lands at
                    // 0 again.
                    point2.x = point.x - (contentView.getMeasuredWidth() - arrowView.getMeasuredWidth() - arrowLinkOffset);
                } else {
                    point2.x = point.x - arrowLinkOffset;
                }
                point2.y = point.y + arrowView.getMeasuredHeight();
                break;
            case 2:
                if (isRtl2) {
                    point2.x = point.x - arrowLinkOffset;
                } else {
                    point2.x = point.x - (contentView.getMeasuredWidth() - arrowView.getMeasuredWidth() - arrowLinkOffset);
                }
                point2.y = point.y + arrowView.getMeasuredHeight();
                break;
            case 3:
                if (isRtl2) {
                    // With the arrow at x 300 and content 300 wide, x = 0, so the content sits to
                    // the arrow's left.
                    point2.x = point.x - contentView.getMeasuredWidth();
                } else {
                    point2.x = point.x + arrowView.getMeasuredWidth();
                }
                // The arrow's y was arrowLinkOffset, so the content's top comes out at 0 and the
                // arrow sits that far below it.
                point2.y = point.y - arrowLinkOffset;
                break;
            case 4:
                if (isRtl2) {
                    point2.x = point.x - contentView.getMeasuredWidth();
                } else {
                    point2.x = point.x + arrowView.getMeasuredWidth();
                }
                // Example: 436 - (500 - 40 - 24) = 0.
                point2.y = point.y - (contentView.getMeasuredHeight() - arrowView.getMeasuredHeight() - arrowLinkOffset);
                break;
            case 5:
                point2.x = point.x - (contentView.getMeasuredWidth() - arrowView.getMeasuredWidth()) / 2;
                // The arrow's y is the content height, so the content starts at y 0 and the arrow
                // lies directly below it.
                point2.y = point.y - contentView.getMeasuredHeight();
                break;
            case 6:
                if (isRtl2) {
                    point2.x = point.x - (contentView.getMeasuredWidth() - arrowView.getMeasuredWidth() - arrowLinkOffset);
                } else {
                    point2.x = point.x - arrowLinkOffset;
                }
                point2.y = point.y - contentView.getMeasuredHeight();
                break;
            case 7:
                if (isRtl2) {
                    point2.x = point.x - arrowLinkOffset;
                } else {
                    point2.x = point.x - (contentView.getMeasuredWidth() - arrowView.getMeasuredWidth() - arrowLinkOffset);
                }
                point2.y = point.y - contentView.getMeasuredHeight();
                break;
            case 8:
                if (isRtl2) {
                    point2.x = point.x + arrowView.getMeasuredWidth();
                } else {
                    point2.x = point.x - contentView.getMeasuredWidth();
                }
                point2.y = point.y - arrowLinkOffset;
                break;
            case 9:
                if (isRtl2) {
                    point2.x = point.x + arrowView.getMeasuredWidth();
                } else {
                    point2.x = point.x - contentView.getMeasuredWidth();
                }
                point2.y = point.y - (contentView.getMeasuredHeight() - arrowView.getMeasuredHeight() - arrowLinkOffset);
                break;
            case 10:
                if (isRtl2) {
                    point2.x = point.x - contentView.getMeasuredWidth();
                } else {
                    point2.x = point.x + arrowView.getMeasuredWidth();
                }
                // Integer division can leave the content 1 px off 0. With content 300 tall and
                // arrow 41 tall, the arrow's y is 130 and (300 - 41) / 2 is 129, giving 1.
                point2.y = point.y - (contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2;
                break;
            case 11:
                if (isRtl2) {
                    point2.x = point.x + arrowView.getMeasuredWidth();
                } else {
                    point2.x = point.x - contentView.getMeasuredWidth();
                }
                point2.y = point.y - (contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2;
                break;
        }
        // The panel's own measured size from onMeasure is arrow plus content, so these bounds fit
        // inside it in the examples above.
        contentView.layout(point2.x, point2.y, point2.x + contentView.getMeasuredWidth(), point2.y + contentView.getMeasuredHeight());
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A drawable is chosen only while the arrow has none. Once set, it is kept even if the
        // mode, theme or layout direction later changes.
        if (arrowView.getDrawable() == null) {
            boolean isDarkMode = AnimationHolder.isDarkTheme(context);
            int layoutDirection = getLayoutDirection();
            boolean isRtl = layoutDirection == 1;
            Drawable drawable = null;

            // Arrow drawable, selected by the ordinal of the arrow mode.
            switch (arrowMode.ordinal()) {
                // Top and bottom cases take the same drawable in both directions. Side cases pick
                // left or right by where the arrow ends up after RTL mirroring, matching the x
                // chosen in onLayout.
                case 0:
                case 1:
                case 2:
                    if (isDarkMode) {
                        drawable = DrawableResolver.getDrawable(context, R.drawable.miuix_appcompat_arrow_action_sheet_top_dark);
                    } else {
                        drawable = DrawableResolver.getDrawable(context, R.drawable.miuix_appcompat_arrow_action_sheet_top_light);
                    }
                    break;
                case 3:
                case 4:
                case 10:
                    if (!isRtl) {
                        if (isDarkMode) {
                            drawable = DrawableResolver.getDrawable(context, R.drawable.miuix_appcompat_arrow_action_sheet_left_dark);
                        } else {
                            drawable = DrawableResolver.getDrawable(context, R.drawable.miuix_appcompat_arrow_action_sheet_left_light);
                        }
                    } else {
                        if (isDarkMode) {
                            drawable = DrawableResolver.getDrawable(context, R.drawable.miuix_appcompat_arrow_action_sheet_right_dark);
                        } else {
                            drawable = DrawableResolver.getDrawable(context, R.drawable.miuix_appcompat_arrow_action_sheet_right_light);
                        }
                    }
                    break;
                case 5:
                case 6:
                case 7:
                    if (isDarkMode) {
                        drawable = DrawableResolver.getDrawable(context, R.drawable.miuix_appcompat_arrow_action_sheet_bottom_dark);
                    } else {
                        drawable = DrawableResolver.getDrawable(context, R.drawable.miuix_appcompat_arrow_action_sheet_bottom_light);
                    }
                    break;
                case 8:
                case 9:
                case 11:
                    if (!isRtl) {
                        if (isDarkMode) {
                            drawable = DrawableResolver.getDrawable(context, R.drawable.miuix_appcompat_arrow_action_sheet_right_dark);
                        } else {
                            drawable = DrawableResolver.getDrawable(context, R.drawable.miuix_appcompat_arrow_action_sheet_right_light);
                        }
                    } else {
                        if (isDarkMode) {
                            drawable = DrawableResolver.getDrawable(context, R.drawable.miuix_appcompat_arrow_action_sheet_left_dark);
                        } else {
                            drawable = DrawableResolver.getDrawable(context, R.drawable.miuix_appcompat_arrow_action_sheet_left_light);
                        }
                    }
                    break;
            }
            // The drawable is set before super.onMeasure, so the arrow is measured at the
            // drawable's size.
            arrowView.setImageDrawable(drawable);
        }
        // FrameLayout measures both children against the parent's specs. The sizes read below come
        // from that pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int arrowWidth = arrowView.getMeasuredWidth();
        int arrowHeight = arrowView.getMeasuredHeight();
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // Top-mode example: contentMaxHeight 600 and arrow 30 tall give a cap of 570. Content
        // measured at 700 is measured again at most 570, and the panel ends up 600 tall.
        int spec = contentMaxHeight;
        if (arrowMode == ArrowMode.ARROW_TOP_LEFT_MODE || arrowMode == ArrowMode.ARROW_TOP_RIGHT_MODE || arrowMode == ArrowMode.ARROW_BOTTOM_LEFT_MODE || arrowMode == ArrowMode.ARROW_BOTTOM_RIGHT_MODE || arrowMode == ArrowMode.ARROW_TOP_MODE || arrowMode == ArrowMode.ARROW_BOTTOM_MODE) {
            spec -= arrowHeight;
            if (height > spec) {
                // The content keeps its first-pass width exactly, and only its height is bounded.
                measureChild(contentView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(spec, MeasureSpec.AT_MOST));
                height = contentView.getMeasuredHeight();
            }
        } else if ((arrowMode == ArrowMode.ARROW_LEFT_MODE || arrowMode == ArrowMode.ARROW_RIGHT_MODE || arrowMode == ArrowMode.ARROW_LEFT_TOP_MODE || arrowMode == ArrowMode.ARROW_LEFT_BOTTOM_MODE || arrowMode == ArrowMode.ARROW_RIGHT_TOP_MODE || arrowMode == ArrowMode.ARROW_RIGHT_BOTTOM_MODE) && height > spec) {
            measureChild(contentView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(spec, MeasureSpec.AT_MOST));
            height = contentView.getMeasuredHeight();
        }
        // The arrow is added along the axis it points on: to the height for top and bottom modes,
        // to the width for side modes. For example, an arrow 30 wide beside content 300 wide gives
        // 330. This replaces FrameLayout's size without checking it against the parent's specs.
        if (arrowMode == ArrowMode.ARROW_TOP_LEFT_MODE || arrowMode == ArrowMode.ARROW_TOP_RIGHT_MODE || arrowMode == ArrowMode.ARROW_BOTTOM_LEFT_MODE
                || arrowMode == ArrowMode.ARROW_BOTTOM_RIGHT_MODE || arrowMode == ArrowMode.ARROW_TOP_MODE || arrowMode == ArrowMode.ARROW_BOTTOM_MODE) {
            setMeasuredDimension(width, arrowHeight + height);
        } else if (arrowMode == ArrowMode.ARROW_LEFT_MODE || arrowMode == ArrowMode.ARROW_RIGHT_MODE || arrowMode == ArrowMode.ARROW_LEFT_TOP_MODE
                || arrowMode == ArrowMode.ARROW_LEFT_BOTTOM_MODE || arrowMode == ArrowMode.ARROW_RIGHT_TOP_MODE || arrowMode == ArrowMode.ARROW_RIGHT_BOTTOM_MODE) {
            setMeasuredDimension(arrowWidth + width, height);
        }
    }

    /**
     * Only stores the mode. It requests no new measure or layout and does not replace a drawable
     * already on the arrow, so call it before the first measure.
     */
    public void setArrowMode(ArrowMode arrowMode) {
        this.arrowMode = arrowMode;
    }
}
