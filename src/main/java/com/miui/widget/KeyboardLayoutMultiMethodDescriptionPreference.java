/*
 * Non-interactive description row for a preference screen: it reports itself neither checkable nor
 * switchable and binds exactly as a plain Preference does.
 */
package com.miui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.miui.securitycore.R;

import gb.GuideSwitchable;

import androidx.preference.PreferenceViewHolder;

public class KeyboardLayoutMultiMethodDescriptionPreference extends Preference implements GuideSwitchable {
    /**
     * Only this code-created form sets the hint layout; the XML constructor keeps whatever layout
     * its attributes give.
     */
    public KeyboardLayoutMultiMethodDescriptionPreference(Context context) {
        super(context, null);
        setLayoutResource(R.layout.keyboard_layout_multi_method_hint);
    }

    public KeyboardLayoutMultiMethodDescriptionPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean isCheckable() {
        return false;
    }

    @Override
    public final boolean isSwitchable() {
        return false;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder state) {
        super.onBindViewHolder(state);
    }
}
