/*
 * Non-interactive description row that reports itself neither checkable nor switchable. On bind it
 * clears its row view's Folme animation state and background, so it shows without the usual row
 * feedback. The four constructors only forward to Preference.
 */
package com.miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;

import c3.PreferenceHelper;

import gb.GuideSwitchable;

import java.util.ArrayList;

import miuix.animation.Folme;

import androidx.preference.PreferenceViewHolder;

public class RestrictedEdgeDescriptionPreference extends Preference implements GuideSwitchable {
    public RestrictedEdgeDescriptionPreference(Context context) {
        // Passes null attributes, so the row uses Preference defaults.
        super(context, null);
    }

    public RestrictedEdgeDescriptionPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RestrictedEdgeDescriptionPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
    }

    public RestrictedEdgeDescriptionPreference(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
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
        ArrayList arrayList = PreferenceHelper.list;
        View view = state.itemView;
        Folme.clean(view);
        // Removes the background drawable entirely, so no pressed or hover background is drawn.
        view.setBackgroundResource(0);
    }
}
