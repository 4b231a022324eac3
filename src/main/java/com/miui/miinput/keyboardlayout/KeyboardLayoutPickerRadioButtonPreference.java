/*
 * Shows a keyboard layout choice as a radio button row, with an optional default-label hint. The
 * title and summary are coloured by whether the row is checked. onClick is overridden empty, so
 * the checked state changes only through code outside this class.
 */
package com.miui.miinput.keyboardlayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miui.securitycore.R;

import miuix.preference.RadioButtonPreference;

import androidx.preference.PreferenceViewHolder;

public class KeyboardLayoutPickerRadioButtonPreference extends RadioButtonPreference {
    public final boolean showDefaultHint;
    public final Context hintContext;

    public KeyboardLayoutPickerRadioButtonPreference(Context context, boolean showHint) {
        super(context, null, 0);
        setLayoutResource(R.layout.keyboard_layout_picker_radio_button_preference);
        hintContext = context;
        showDefaultHint = showHint;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View view = preferenceViewHolder.itemView;

        TextView radioDefaultHint = (TextView)view.findViewById(R.id.keyboard_layout_picker_default_hint);
        TextView title = (TextView)view.findViewById(android.R.id.title);
        TextView summary = (TextView)view.findViewById(android.R.id.summary);

        // Null text clears the hint, so a recycled row does not keep a previous row's label.
        radioDefaultHint.setText(showDefaultHint ? hintContext.getString(R.string.keyboard_layout_default_label) : null);
        // Checked rows use one shared colour for title and summary; unchecked rows use separate
        // title and summary colours.
        if (isChecked()) {
            title.setTextColor(getContext().getResources().getColor(R.color.keyboard_layout_select_radio_button_picker));
            summary.setTextColor(getContext().getResources().getColor(R.color.keyboard_layout_select_radio_button_picker));
        } else {
            title.setTextColor(getContext().getResources().getColor(R.color.keyboard_layout_radio_button_picker_title));
            summary.setTextColor(getContext().getResources().getColor(R.color.keyboard_layout_radio_button_picker_summary));
        }
    }

    /**
     * This empty override replaces RadioButtonPreference's click handling, so tapping the row runs
     * none of the parent's click logic.
     */
    @Override
    public final void onClick() {}
}
