/*
 * Preference row that shows one fixed string in the title view of the ks_single_preference layout.
 * The text comes from the constructor and cannot change. textColor, black by default, can be
 * changed and takes effect on the next bind.
 */
package com.miui.miinput.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.preference.Preference;

import com.miui.securitycore.R;

import androidx.preference.PreferenceViewHolder;

public class SingleTextPreference extends Preference {

    public final String text;
    public int textColor = Color.BLACK;


    public SingleTextPreference(Context context, String text) {
        super(context, null, 0, 0);
        setLayoutResource(R.layout.ks_single_preference);
        this.text = text;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        TextView textView = (TextView) preferenceViewHolder.itemView.findViewById(R.id.title);
        // If the layout has no title view, the row stays blank instead of failing.
        if (textView != null) {
            textView.setText(text);
            textView.setTextColor(textColor);
        }
    }

}
