/*
 * Preference whose summary can show the meta key icon in place of a '*' marker. Text passed to
 * setSummary is spanned at once, with an icon sized from summaryTextSize. Text that reaches the
 * summary view another way is spanned at bind time instead, with a fixed 30-pixel icon. The
 * textSpanned flag links the two paths: once setSummary has run, binding leaves the summary view
 * alone, and until then each bind records the view's text size for later setSummary calls.
 */
package com.miui.miinput.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import keyboardsettings.DrawableSpan;

import com.miui.securitycore.R;


public class ImageSpanPreference extends Preference {
    /**
     * Set by every completed setSummary call, including calls whose text has no '*'; when true,
     * onBindViewHolder skips its own spanning.
     */
    public boolean textSpanned = false;
    /**
     * Pixel text size of the summary view. It stays 30 until a bind reads the real value, and
     * setSummary scales the icon from it.
     */
    public int summaryTextSize = 30;

    public ImageSpanPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Shows the first '*' of the summary as the meta key icon.
    @Override
    public final void setSummary(CharSequence charSequence) {
        String string = charSequence.toString();
        // Only the first '*' is replaced; any later ones stay as plain characters.
        if (string.contains("*")) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.pad_meta);
            // If the icon can't be loaded, the method returns before calling super, so the summary
            // and textSpanned keep their old values.
            if (drawable == null) {
                return;
            }
            // The icon is 10% larger than the text and truncated: a 30 px size gives 33.
            int iconSize = (int) (this.summaryTextSize * 1.1);
            drawable.setBounds(0, 0, iconSize, iconSize);
            DrawableSpan span = new DrawableSpan(drawable);
            int starIndex = string.indexOf("*");
            // The star gets a space on each side so the icon doesn't touch its neighbours; for
            // "Press * + K" the star moves from index 6 to 7, giving "Press  *  + K".
            String text = string.substring(0, starIndex) + " * " + string.substring(starIndex + 1);
            SpannableString spannableString = new SpannableString(text);
            // The span covers only the padded '*' (starIndex + 1 up to starIndex + 2); flag 17 is
            // SPAN_INCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(span, starIndex + 1, starIndex + 2, 17);
            super.setSummary(spannableString);
        } else {
            super.setSummary(charSequence);
        }
        this.textSpanned = true;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        TextView textView = (TextView) preferenceViewHolder.findViewById(android.R.id.summary);
        // Skipped once setSummary has produced the text, so a bind never overwrites it.
        if (textView != null && !this.textSpanned) {
            // Stored before the '*' check so that later setSummary calls size their icon from the
            // real summary text.
            this.summaryTextSize = (int) textView.getTextSize();
            String string = textView.getText().toString();
            if (string.contains("*")) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.pad_meta);
                if (drawable == null) {
                    return;
                }
                // Fixed 30-pixel bounds here, not derived from summaryTextSize.
                drawable.setBounds(0, 0, 30, 30);
                DrawableSpan span = new DrawableSpan(drawable);
                int starIndex = string.indexOf("*");
                String text = string.substring(0, starIndex) + " * " + string.substring(starIndex + 1);
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(span, starIndex + 1, starIndex + 2, 17);
                // Only the bound view changes; the preference's own summary stays as it was, so
                // the next bind repeats this work.
                textView.setText(spannableString);
            }
        }
    }
}
