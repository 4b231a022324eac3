/*
 * A row that is shown only when the theme turns on card style. The constructor re-reads three base
 * flags with false as their default, and each bind checks the theme value again and hides the row
 * when cards are off.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.miui.securitycore.R;

import gb.StyleableAttrs;

import androidx.preference.PreferenceViewHolder;

import device.DeviceUtils;

public class DividerPreference extends BasePreference {
    public DividerPreference(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.dividerPreferenceStyle, R.style.Miuix_Preference_DividerPreference);
        // These reads overwrite the values from initAttributes, so clickable, cardStyleEnabled and
        // summaryEnabled default to false here instead of true or the theme default.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.BASE_PREFERENCE);
        clickable = a.getBoolean(2, false);
        cardStyleEnabled = a.getBoolean(1, false);
        summaryEnabled = a.getBoolean(4, false);
        a.recycle();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // This local hides the field of the same name, so the XML-derived cardStyleEnabled plays
        // no part in this bind.
        boolean cardStyleEnabled;
        int preferenceCardStyleEnable;
        // The theme is read again on every bind rather than cached.
        TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.preferenceCardStyleEnable});
        preferenceCardStyleEnable = a.getInt(0, 1);

        cardStyleEnabled = preferenceCardStyleEnable == 2 || (DeviceUtils.getMiuiVersion() > 1 && preferenceCardStyleEnable == 1);
        a.recycle();
        // 2 forces cards, and 1 depends on DeviceUtils.getMiuiVersion() being above 1. Without cards
        // the row is GONE and takes no space.
        if (!cardStyleEnabled) {
            holder.itemView.setVisibility(View.GONE);
        }
    }
}
