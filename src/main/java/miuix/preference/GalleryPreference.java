/*
 * A preference that shows either a horizontal pager of images with a page indicator, or one
 * inflated custom layout, placed in a root view together with an external title and summary. The
 * constructor reads a layout id, a card flag, and resource arrays of image ids, titles and
 * summaries. Views are built only when a bind brings a different root view, and any views added to
 * the previous root are removed first. When dividerVisible is set, the pager gets a scroll
 * listener and the root gets one combined accessibility description. u() takes the page callbacks
 * back off the pager.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.securitycore.R;

import dc.PagerView;

import f0.TouchHelper;

import gb.GalleryListener;
import gb.StyleableAttrs;

import java.util.List;

import k1.PagerBase;

import k9.LayoutChangeListener;

import ra.PageIndicator;

import t6.GalleryAdapter;

import t7.PreferenceChangeListener;

import v0.a0_2;
import androidx.preference.PreferenceViewHolder;

import t9.DisplayUnitUtils;

public class GalleryPreference extends BasePreference {
    /**
     * This is the root view from the last bind. It is compared by identity to decide whether to
     * rebuild.
     */
    public LinearLayout rootLayout;
    public TextView externalTitleView;
    public TextView externalSummaryView;
    public PagerView pagerView;
    public PageIndicator indicatorView;
    public View customView;

    /**
     * Null when no image array is configured, and that is the test the bind uses to choose between
     * the pager and the custom layout.
     */
    public final int[] imageResIds;
    public final CharSequence[] titleArray;
    public final CharSequence[] summaryArray;

    public GalleryListener pageScrollListener;
    public GalleryListener pageChangeListener;

    public final Context context;
    public final LayoutInflater inflater;
    public CharSequence titleText;
    public CharSequence summaryText;
    public final int layoutResId;
    /**
     * Returned from isCardStyleEnabled in place of the base cardStyleEnabled field.
     */
    public final boolean circularEnabled;
    public String accessibilityText;

    public GalleryPreference(Context context) {
        this(context, null);
    }

    public GalleryPreference(Context context, AttributeSet attrs) {
        // With defStyleAttr 0, only the default style resource passed by the next constructor
        // supplies style defaults.
        this(context, attrs, 0);
    }

    public GalleryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Miuix_Preference_GalleryPreference);
    }

    public GalleryPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.GALLERY_PREFERENCE, defStyleAttr, defStyleRes);
        layoutResId = a.getResourceId(2, 0);
        circularEnabled = a.getBoolean(1, false);
        titleText = h;
        summaryText = m();
        // For each of these ids, 0 means the attribute is absent.
        int imagesId = a.getResourceId(3, 0);
        int titleId = a.getResourceId(5, 0);
        int summaryId = a.getResourceId(4, 0);
        a.recycle();

        if (imagesId == 0) {
            imageResIds = null;
        } else {
            // Each entry of the image array is itself read as a resource id. An entry that is not
            // a reference becomes 0.
            TypedArray tagArray = context.getResources().obtainTypedArray(imagesId);
            int count = tagArray.length();
            imageResIds = new int[count];
            for (int i = 0; i < count; ++i) {
                imageResIds[i] = tagArray.getResourceId(i, 0);
            }
            tagArray.recycle();
        }
        // These are read as plain string arrays. In the bind, summaryArray is only checked for
        // null, which affects the indicator's top margin.
        titleArray = titleId == 0 ? null : this.context.getResources().getStringArray(titleId);
        summaryArray = summaryId == 0 ? null : this.context.getResources().getStringArray(summaryId);
    }

    @Override
    public final void K(int summaryResId) {
        // The id is resolved to text and handed to L, so both paths share L's view handling.
        L(context.getString(summaryResId));
    }

    @Override
    public final void L(CharSequence summary) {
        this.summaryText = summary;
        // Before the first bind there is no view from the layout, so a detached TextView holds the
        // text. The first bind replaces it with the layout's view.
        if (externalSummaryView == null) {
            externalSummaryView = new TextView(context);
        }
        // Empty or null text hides the view, and anything else makes it visible.
        externalSummaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        externalSummaryView.setText(summary);
    }

    @Override
    public final void M(int titleResId) {
        this.N(context.getString(titleResId));
    }

    @Override
    public final void N(CharSequence title) {
        titleText = title;
        // As in L, a detached TextView holds the title until a bind supplies the layout's view.
        if (externalTitleView == null) {
            externalTitleView = new TextView(context);
        }
        externalTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        externalTitleView.setText(title);
    }

    @Override
    public final boolean isSummaryEnabled() {
        // Always false, whatever the XML flag says.
        return false;
    }

    @Override
    public final boolean isCardStyleEnabled() {
        return circularEnabled;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        // The views are built once per item view. Later binds to the same item view change nothing.
        LinearLayout root = (LinearLayout) holder.findViewById(R.id.miuix_gallery_preference_layout_root);
        // A rebind to the same root view skips everything below, so title and summary changes made
        // through L or N reach the views only through those methods.
        if (rootLayout != root) {
            if (rootLayout != null) {
                // Views added to the previous item view are taken out of it before the new ones
                // are built.
                if (imageResIds != null) {
                    rootLayout.removeView(pagerView);
                    rootLayout.removeView(indicatorView);
                    // Clearing this lets the null check further down attach a fresh change
                    // listener to the new pager.
                    pageChangeListener = null;
                } else if (layoutResId != 0) {
                    rootLayout.removeView(customView);
                }
            }
            rootLayout = root;
            // The title and summary views are used further down without null checks, apart from
            // the listener guard, so the layout must contain both.
            externalTitleView = (TextView) holder.findViewById(R.id.miuix_gallery_preference_external_title);
            externalSummaryView = (TextView) holder.findViewById(R.id.miuix_gallery_preference_external_summary);
            if (externalSummaryView != null) {
                externalSummaryView.addOnLayoutChangeListener(new LayoutChangeListener(externalSummaryView, 1));
            }

            // This is reset so that a custom view from the old root is not treated as part of the
            // new one.
            customView = null;
            PageIndicator indicator;
            if (imageResIds != null) {
                PagerView pager = new PagerView(context);
                pager.setAdapter(new GalleryAdapter(this, 0));
                pager.setOrientation(0);
                pagerView = pager;
                if (dividerVisible) {
                    // This listener is added directly to the pager's callback list, and only when
                    // dividerVisible is set.
                    pageScrollListener = new GalleryListener(this, 0);
                    ((List) pagerView.pageCallbacks.callbacks).add(pageScrollListener);
                }

                // Index 0 puts the pager ahead of the root's existing children, and the indicator
                // is added at the end.
                rootLayout.addView(pagerView, 0);
                indicator = new PageIndicator(context);
                // The indicator count is taken from the adapter once, when the indicator is built.
                indicator.setIndicatorCount(pagerView.getAdapter().getItemCount());
                indicator.setOnPageChangeListener(new PreferenceChangeListener(14, this));
                indicatorView = indicator;
                if (pageChangeListener == null) {
                    pageChangeListener = new GalleryListener(this, 1);
                    ((List) pagerView.pageCallbacks.callbacks).add(pageChangeListener);
                }

                rootLayout.addView(indicator);
            } else if (layoutResId != 0) {
                // attachToRoot is false, so the root only supplies layout params, and the view is
                // then inserted at index 0.
                customView = inflater.inflate(layoutResId, rootLayout, false);
                rootLayout.addView(customView, 0);
            }

            if (TextUtils.isEmpty(titleText)) {
                // Only the hidden state is set here. A non-empty title is not made visible again,
                // so it keeps whatever visibility the layout gave it.
                externalTitleView.setVisibility(View.GONE);
            } else {
                externalTitleView.setText(titleText);
            }

            if (TextUtils.isEmpty(summaryText)) {
                externalSummaryView.setVisibility(View.GONE);
            } else {
                externalSummaryView.setText(summaryText);
            }

            // When there is no summary array, no title and no summary, the indicator gets a top
            // margin of 4 dp, converted to pixels. This happens only when a pager was built and
            // the indicator's params are LinearLayout params.
            if (summaryArray == null && TextUtils.isEmpty(titleText) && TextUtils.isEmpty(summaryText) && indicatorView != null) {
                int topMargin = DisplayUnitUtils.dpToPx(context, 4);
                indicator = indicatorView;
                ViewGroup.LayoutParams params = indicator.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).setMargins(0, topMargin, 0, 0);
                    indicator.setLayoutParams(params);
                }
            }

            if (dividerVisible) {
                if (externalTitleView.getVisibility() == View.VISIBLE) {
                    // 1 and 2 are IMPORTANT_FOR_ACCESSIBILITY_YES and
                    // IMPORTANT_FOR_ACCESSIBILITY_NO. The root becomes the one accessible node,
                    // and the text views under it are left out.
                    rootLayout.setImportantForAccessibility(1);
                    externalTitleView.setImportantForAccessibility(2);
                    externalSummaryView.setImportantForAccessibility(2);

                    // Title and summary are read out together as one description
                    StringBuilder builder = new StringBuilder();
                    // For example, title "Wallpaper" with summary "Swipe to browse" gives
                    // "Wallpaper Swipe to browse". An empty summary gives just "Wallpaper", with
                    // no trailing space.
                    if (externalTitleView != null) {
                        CharSequence text = externalTitleView.getText();
                        if (!TextUtils.isEmpty(text)) {
                            builder.append(text);
                        }
                    }
                    if (externalSummaryView != null) {
                        CharSequence text = externalSummaryView.getText();
                        if (!TextUtils.isEmpty(text)) {
                            if (builder.length() > 0) {
                                builder.append(" ");
                            }
                            builder.append(text);
                        }
                    }
                    // This text is built only when the views are rebuilt, so a later title change
                    // through N does not update it until the next root change.
                    accessibilityText = builder.toString();
                    if (customView != null) {
                        customView.setImportantForAccessibility(2);
                    }

                    if (indicatorView != null) {
                        indicatorView.setImportantForAccessibility(2);
                    }

                    TouchHelper.setAccessibilityDelegate(rootLayout, new a0_2(15, this));
                }
            }
        }
    }

    @Override
    public final void u() {
        R();
        // Each listener is removed and its field set to null, so a second call leaves the pager
        // alone. pagerView itself is kept.
        if (pagerView != null && pageScrollListener != null) {
            PagerBase pager = pagerView;
            ((List) pager.pageCallbacks.callbacks).remove(pageScrollListener);
            pageScrollListener = null;
        }

        if (pagerView != null && pageChangeListener != null) {
            PagerBase pager = pagerView;
            ((List) pager.pageCallbacks.callbacks).remove(pageChangeListener);
            pageChangeListener = null;
        }
    }
}
