/*
 * Non-selectable preference showing two summary lines whose visibility is switched together.
 * summaryVisible holds the wanted state, so setSummaryVisible can be called before the row is
 * bound. onBindViewHolder picks up the new views and applies the stored state again.
 */
package com.miui.miinput.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import com.miui.securitycore.R;

import androidx.preference.PreferenceViewHolder;

public class MiuiKeyboardFunctionSummaryPreference extends Preference {

    public TextView firstSummaryView;
    public TextView secondSummaryView;
    public boolean summaryVisible;

    public MiuiKeyboardFunctionSummaryPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);
        setLayoutResource(R.layout.keyboard_function_summary);
        this.setSelectable(false);
    }

    /**
     * Takes effect at once only when both views are bound; otherwise the flag waits for the next
     * bind.
     */
    public final void setSummaryVisible(boolean visible) {
        this.summaryVisible = visible;
        TextView firstSummary = this.firstSummaryView;
        if (firstSummary != null && this.secondSummaryView != null) {
            int visibility;
            if (visible) {
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so hidden lines keep their space and
                // the row height stays the same.
                visibility = 0;
            } else {
                visibility = 4;
            }
            firstSummary.setVisibility(visibility);
            this.secondSummaryView.setVisibility(visibility);
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View view = preferenceViewHolder.itemView;
        this.firstSummaryView = (TextView) view.findViewById(R.id.tv_keyboard_function_first_summary);
        this.secondSummaryView = (TextView) view.findViewById(R.id.tv_keyboard_function_second_summary);
        this.setSummaryVisible(this.summaryVisible);
    }
}
