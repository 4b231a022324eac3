/*
 * Colors the title text of a preference row with a color taken from styled attributes. When that
 * attribute is absent, it falls back to a primary blue chosen by whether the theme is light.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.miui.securitycore.R;

import gb.StyleableAttrs;

import theme.ThemeUtils;

public class TextButtonPreference extends BasePreference {
    /**
     * Resolved once at construction and applied on every bind.
     */
    public final int textColor;

    /**
     * Constructor to inflate from XML.
     *
     * @param context Context
     * @param attrs   Attribute set
     */
    public TextButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.textButtonPreferenceStyle,
                R.style.Miuix_Preference_TextButtonPreference);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TextButtonPreference,
                R.attr.textButtonPreferenceStyle,
                R.style.Miuix_Preference_TextButtonPreference);
        boolean isLightTheme = ThemeUtils.getBoolean(android.R.attr.isLightTheme, context, true);
        // Attribute index 0 is read as an int color. The fallback resource follows isLightTheme,
        // which defaults to true when the attribute is missing.
        this.textColor = a.getInt(0, context.getResources().getColor(isLightTheme
                ? R.color.miuix_color_blue_light_primary_default
                : R.color.miuix_color_blue_dark_primary_default));
        a.recycle();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView title = (TextView) holder.itemView.findViewById(android.R.id.title);
        // Rows without an android.R.id.title view are left uncolored.
        if (title != null) {
            title.setTextColor(this.textColor);
        }
    }
}
