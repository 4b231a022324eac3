/*
 * A text preference whose right-hand text view is restyled on each bind. In updateMode the text
 * gets the update style, background and padding; otherwise its background and padding are removed
 * and the update text color is set. A click first drops any intent that no activity resolves. With
 * showTestArrow set, a preference that has no intent, fragment or click listener gets a
 * placeholder TEST_ARROW intent after binding. A placeholder that nothing resolves is removed
 * again on the next click.
 */
package com.miui.miinput.stylus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.securitycore.R;

import miuix.preference.TextPreference;

import androidx.preference.PreferenceViewHolder;

public class CustomColorTextPreference extends TextPreference {
    public boolean showTestArrow;
    public boolean updateMode;

    @Override
    public final void performClick() {
        PackageManager packageManager;
        Intent intent = getIntent();
        if (intent != null) {
            packageManager = getContext().getPackageManager();
            // 65536 is PackageManager.MATCH_DEFAULT_ONLY. A null result clears the intent, so
            // super.performClick does not try to start an activity that nothing handles.
            if (intent.resolveActivityInfo(packageManager, 65536) == null) {
                setIntent(null);
            }
        }
        super.performClick();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        TextView textView =
                (TextView) preferenceViewHolder.itemView.findViewById(R.id.text_right);
        // Layouts without a text_right view skip both the styling and the visibility change.
        if (textView != null) {
            try {
                if (this.updateMode) {
                    Context context = getContext();
                    textView.setTextAppearance(R.style.update_style);
                    textView.setBackgroundResource(R.drawable.stylus_update_bg);
                    // The horizontal padding is applied to the left and right sides, and the
                    // vertical padding to the top and bottom.
                    int dimensionPixelSize =
                            context.getResources().getDimensionPixelSize(R.dimen.stylus_update_padding_hor);
                    int dimensionPixelSize2 =
                            context.getResources().getDimensionPixelSize(R.dimen.stylus_update_padding_ver);
                    textView.setPadding(
                            dimensionPixelSize,
                            dimensionPixelSize2,
                            dimensionPixelSize,
                            dimensionPixelSize2);
                } else {
                    Context context2 = getContext();
                    // Resetting the background and padding explicitly removes the update styling
                    // from a reused view that was last bound in updateMode.
                    textView.setBackgroundResource(0);
                    textView.setPadding(0, 0, 0, 0);
                    textView.setTextColor(context2.getColor(R.color.stylus_update_text_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 0 is View.VISIBLE.
            textView.setVisibility(0);
        }
        // The placeholder intent is set only when there is no intent, fragment or click listener,
        // and only after the superclass has bound the view.
        if (this.showTestArrow
                && getIntent() == null
                && getFragment() == null
                && getOnPreferenceClickListener() == null) {
            setIntent(new Intent("com.android.settings.TEST_ARROW"));
        }
    }

    public CustomColorTextPreference(Context context) {
        super(context);
        this.showTestArrow = false;
        this.updateMode = false;
    }

    public CustomColorTextPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.showTestArrow = false;
        this.updateMode = false;
    }

    public CustomColorTextPreference(
            Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.showTestArrow = false;
        this.updateMode = false;
    }

    /**
     * Only this constructor sets showTestArrow from its argument; the other constructors leave
     * both flags false.
     */
    public CustomColorTextPreference(Context context, boolean z) {
        super(context);
        this.showTestArrow = false;
        this.updateMode = false;
        this.showTestArrow = z;
    }
}
