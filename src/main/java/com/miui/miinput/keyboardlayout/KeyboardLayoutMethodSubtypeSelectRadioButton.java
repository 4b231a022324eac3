/*
 * Provides a preference row with a radio button and a subtype image, driven by two flags. The
 * checked and visible flags from the three-argument constructor decide the radio state on each
 * bind. They also decide whether the image shows with the row's normal text colours or is hidden
 * with dimmed colours.
 */
package com.miui.miinput.keyboardlayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miui.securitycore.R;

import miuix.preference.TextPreference;

import androidx.preference.PreferenceViewHolder;

public class KeyboardLayoutMethodSubtypeSelectRadioButton extends TextPreference {

    public ImageView subtypeImage;
    /**
     * Only the three-argument constructor sets these; the XML constructor leaves both false.
     */
    public boolean radioChecked;
    public boolean iconVisible;

    public KeyboardLayoutMethodSubtypeSelectRadioButton (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayoutMethodSubtypeSelectRadioButton (Context context, boolean checked, boolean visible) {
        super(context);
        setLayoutResource(R.layout.keyboard_layout_method_subtype_radio_button);
        radioChecked = checked;
        iconVisible = visible;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View view = preferenceViewHolder.itemView;
        // The layout must give its radio button the id android.R.id.checkbox.
        RadioButton radioButton = (RadioButton)view.findViewById(android.R.id.checkbox);
        radioButton.setChecked(radioChecked);

        subtypeImage = (ImageView)view.findViewById(R.id.keyboard_layout_method_subtype_image);
        TextView title = (TextView)view.findViewById(android.R.id.title);
        TextView summary = (TextView)view.findViewById(android.R.id.summary);
        // A row view's own colours are kept on it at its first bind, so a view recycled from a
        // dimmed row gets them back.
        if (title.getTag(R.id.keyboard_layout_method_subtype_image) == null) {
            title.setTag(R.id.keyboard_layout_method_subtype_image, title.getTextColors());
            summary.setTag(R.id.keyboard_layout_method_subtype_image, summary.getTextColors());
        }
        if (iconVisible) {
            subtypeImage.setVisibility(View.VISIBLE);
            title.setTextColor((ColorStateList)title.getTag(R.id.keyboard_layout_method_subtype_image));
            summary.setTextColor((ColorStateList)summary.getTag(R.id.keyboard_layout_method_subtype_image));
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so rows stay aligned whether or
            // not the image shows.
            subtypeImage.setVisibility(View.INVISIBLE);
            title.setTextColor(getContext().getColor(R.color.keyboard_layout_method_subtype_disable));
            summary.setTextColor(getContext().getColor(R.color.keyboard_layout_method_subtype_disable));
        }
    }
}
