/*
 * MiuiSeekBarPreference variant whose layout depends on a device feature flag. Its bind step
 * resets the row's Folme animation with a zero hover corner, optionally hides the title icon, and
 * refreshes the seek bar's drawable state.
 */
package com.miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import c3.PreferenceHelper;

import com.miui.securitycore.R;

import java.util.ArrayList;

import miui.util.FeatureParser;

import miuix.animation.Folme;

import androidx.preference.PreferenceViewHolder;

public class SpeedSeekBarPreference extends MiuiSeekBarPreference {
    public boolean showTitleIcon = true;

    public SpeedSeekBarPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ArrayList arrayList = PreferenceHelper.list;
        // Replaces the parent's layout: devices reporting the paper eye-care feature get the newer
        // layout, and others get the older one.
        setLayoutResource(FeatureParser.getBoolean("support_paper_eyecare", false) ? R.layout.miui_seekbar_preference_layout : R.layout.old_miui_seekbar_preference_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder state) {
        super.onBindViewHolder(state);
        ArrayList arrayList = PreferenceHelper.list;
        View view = state.itemView;
        Folme.clean(view);
        // Cleaning first lets the new hover configuration replace any earlier one instead of
        // stacking on a reused row view.
        Folme.useAt(view).hover().setCorner(0.0f);
        ImageView imageView = (ImageView) view.findViewById(R.id.title_icon);
        // The icon is hidden only when the layout has one and showTitleIcon was cleared; it is not
        // made visible again here.
        if (imageView != null && !this.showTitleIcon) {
            imageView.setVisibility(8);
        }
        SeekBar seekBar = (SeekBar) state.findViewById(R.id.seekbar);
        if (seekBar != null) {
            // Refreshes the bar's drawable state after the parent bind has set its range, progress
            // and enabled state.
            seekBar.refreshDrawableState();
        }
    }
}
