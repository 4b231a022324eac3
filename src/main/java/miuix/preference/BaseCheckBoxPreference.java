/*
 * A checkbox preference that reads five display flags from XML once, during construction, and
 * exposes them through the overridden getters. Each constructor passes its arguments to the
 * matching CheckBoxPreference constructor and then calls initAttributes, so the fields are filled
 * before any bind. When an XML attribute is absent, the flag takes a built-in default, and the
 * card flag's default comes from the theme and DeviceUtils.getMiuiVersion(). At bind time, only
 * the clickable flag is pushed onto the row view.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

import com.miui.securitycore.R;

import gb.CardStyleable;
import gb.DividerStyleable;
import gb.GuideSwitchable;
import gb.StyleableAttrs;

import theme.ThemeUtils;

import androidx.preference.PreferenceViewHolder;

import device.DeviceUtils;

public class BaseCheckBoxPreference extends CheckBoxPreference implements GuideSwitchable, CardStyleable, DividerStyleable {
    /**
     * These five fields are public and not final, so they can be changed after construction, and
     * every getter reads the current value.
     */
    public boolean clickable;
    public boolean summaryEnabled;
    public boolean cardStyleEnabled;
    public boolean dividerVisible;

    public int cardPosition;

    /**
     * A null attribute set is passed on, so initAttributes takes its branch where every flag gets
     * its default.
     */
    public BaseCheckBoxPreference(Context context) {
        super(context, null);
        initAttributes(null);
    }

    public BaseCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public BaseCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleRes is fixed at 0 in this constructor.
        super(context, attrs, defStyleAttr, 0);
        initAttributes(attrs);
    }

    public BaseCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        Context context = getContext();
        // When the theme does not define the attribute, 1 is used.
        int preferenceCardStyleEnable = ThemeUtils.getInt(context, R.attr.preferenceCardStyleEnable, 1);
        // 2 always enables card style, and 1 enables it only when DeviceUtils.getMiuiVersion() is
        // above 1. Any other value disables it. For example, 1 with version 2 gives true, and 1
        // with version 1 gives false.
        boolean defCardStyleEnable = preferenceCardStyleEnable == 2 || (DeviceUtils.getMiuiVersion() > 1 && preferenceCardStyleEnable == 1);
        if (attrs != null) {
            // No default style attribute or resource is passed here, so the constructor's
            // defStyleAttr and defStyleRes do not feed these five values. Any index that has no
            // value gets the default given beside it.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.BASE_PREFERENCE);
            // The indices are positions in StyleableAttrs.BASE_PREFERENCE and must stay in step
            // with that array.
            clickable = a.getBoolean(2, true);
            summaryEnabled = a.getBoolean(4, true);
            cardStyleEnabled = a.getBoolean(1, defCardStyleEnable);
            dividerVisible = a.getBoolean(0, true);
            cardPosition = a.getInteger(3, 0);
            // Recycling returns the array to a shared pool, so it must come after the last read.
            a.recycle();
        } else {
            // These match the XML defaults above, so a null attrs behaves like an attribute set
            // with none of these attributes.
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
    public final boolean isCardStyleEnabled() {
        return cardStyleEnabled;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // This runs after super.onBindViewHolder(holder), so this clickable value is the last one written to the
        // item view.
        holder.itemView.setClickable(clickable);
    }
}
