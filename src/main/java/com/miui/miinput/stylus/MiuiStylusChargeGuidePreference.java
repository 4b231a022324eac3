/*
 * Non-selectable preference that shows the stylus charge guide layout. On bind it sets an
 * accessibility delegate, built with code 10 and this preference, on the row view.
 */
package com.miui.miinput.stylus;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.miui.securitycore.R;

import accessibility.AccessibilityDelegateFactory;

import androidx.preference.PreferenceViewHolder;

public class MiuiStylusChargeGuidePreference extends Preference {
    public MiuiStylusChargeGuidePreference(Context context) {
        this(context, null);
    }

    public MiuiStylusChargeGuidePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MiuiStylusChargeGuidePreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        setLayoutResource(R.layout.stylus_charge_guide_layout);
        // Turns off selection so the row is not handled as a clickable preference item.
        setSelectable(false);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        preferenceViewHolder.itemView.setAccessibilityDelegate(new AccessibilityDelegateFactory(10, this));
    }
}
