/*
 * Seek bar preference that swaps in its own layout and, on bind, strips the row's Folme animation
 * state, background color and padding so the seek bar sits flush. All value handling comes from
 * MiuiSeekBarPreference.
 */
package com.miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import c3.PreferenceHelper;

import com.miui.securitycore.R;

import gb.ChoiceItem;

import java.util.ArrayList;

import miuix.animation.Folme;

import androidx.preference.PreferenceViewHolder;

public class MagicSeekBarPreference extends MiuiSeekBarPreference implements ChoiceItem {
    public MagicSeekBarPreference(Context context) {
        super(context, null);
        setLayoutResource(R.layout.magic_seekbar_preference_layout);
    }

    public MagicSeekBarPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Replaces the layout the parent constructor has just set.
        setLayoutResource(R.layout.magic_seekbar_preference_layout);
    }

    @Override
    public final boolean isSwitchable() {
        // Reported as not switchable, so the row is not treated as a toggle choice.
        return false;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ArrayList arrayList = PreferenceHelper.list;
        View view = holder.itemView;
        Folme.clean(view);
        view.setBackgroundColor(0);
        view.setPadding(0, 0, 0, 0);
    }
}
