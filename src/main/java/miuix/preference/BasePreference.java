/*
 * A plain preference that reads five display flags from XML during construction and exposes them
 * through the overridden getters. Every constructor takes an attribute set and then runs
 * initAttributes. The card flag's default comes from a theme value and
 * DeviceUtils.getMiuiVersion(). CommentPreference, DividerPreference and GalleryPreference extend
 * this class, and some of them overwrite these fields after this constructor returns. At bind
 * time, only the clickable flag is applied to the row view.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.miui.securitycore.R;

import gb.CardStyleable;
import gb.DividerStyleable;
import gb.GuideSwitchable;
import gb.StyleableAttrs;

import theme.ThemeUtils;

import androidx.preference.PreferenceViewHolder;

import device.DeviceUtils;

public class BasePreference extends Preference implements GuideSwitchable, CardStyleable, DividerStyleable {
    public boolean clickable;
    public boolean summaryEnabled;
    public boolean cardStyleEnabled;
    public boolean dividerVisible;

    public int cardPosition;

    /**
     * There is no constructor that takes only a Context, so every caller supplies an attribute
     * set, which may be null.
     */
    public BasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleRes is fixed at 0 in this constructor.
        super(context, attrs, defStyleAttr, 0);
        initAttributes(attrs);
    }

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    /**
     * This is public, so it can run again later, and each call overwrites all five fields from the
     * given attrs.
     */
    public final void initAttributes(AttributeSet attrs) {
        Context context = getContext();
        int preferenceCardStyleEnable = ThemeUtils.getInt(context, R.attr.preferenceCardStyleEnable, 1);
        // Value 2 always enables cards, and value 1 enables them only when
        // DeviceUtils.getMiuiVersion() is greater than 1. Other values disable them, and a missing
        // theme attribute counts as 1.
        boolean defCardStyleEnable = preferenceCardStyleEnable == 2 || (DeviceUtils.getMiuiVersion() > 1 && preferenceCardStyleEnable == 1);
        if (attrs != null) {
            // No default style is passed, so the defStyleAttr and defStyleRes given to the
            // constructor do not affect these reads. The indices are positions in
            // StyleableAttrs.BASE_PREFERENCE.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.BASE_PREFERENCE);
            clickable = a.getBoolean(2, true);
            summaryEnabled = a.getBoolean(4, true);
            cardStyleEnabled = a.getBoolean(1, defCardStyleEnable);
            dividerVisible = a.getBoolean(0, true);
            cardPosition = a.getInteger(3, 0);
            // The array must be recycled after the last read.
            a.recycle();
        } else {
            // These match the XML defaults, so a null attrs acts like an attribute set with none
            // of these attributes.
            clickable = true;
            summaryEnabled = true;
            cardStyleEnabled = defCardStyleEnable;
            dividerVisible = true;
            cardPosition = 0;
        }
    }

    @Override
    public final boolean isDividerVisible() {
        return dividerVisible;
    }

    @Override
    public boolean isSummaryEnabled() {
        return summaryEnabled;
    }

    @Override
    public final int getCardPosition() {
        return cardPosition;
    }

    @Override
    public boolean isCardStyleEnabled() {
        return cardStyleEnabled;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // This is set after super.onBindViewHolder(holder), so the clickable flag is applied last.
        holder.itemView.setClickable(clickable);
    }
}
