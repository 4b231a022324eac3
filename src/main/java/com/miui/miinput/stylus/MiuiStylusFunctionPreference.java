/*
 * Preference row with a title, summary and icon taken from styled XML attributes, where the
 * summary and icon can also be changed after binding. On bind the row's arrow, summary and icon
 * views are cached, so setSelectable, setSummary and setIcon can update a shown row at once and
 * otherwise just store the value for the next bind. The arrow starts hidden. If maskEnabled is
 * false, bind lays a mask colour over the row, and right-to-left locales flip the arrow and align
 * the text right.
 */
package com.miui.miinput.stylus;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;

import java.util.Locale;

import o5.GuideStyleable;

import accessibility.AccessibilityDelegateFactory;

import androidx.preference.PreferenceViewHolder;

public class MiuiStylusFunctionPreference extends Preference {
    public final Context context;
    public int summaryRes;
    public int titleRes;
    public int iconRes;
    public ImageView arrowView;
    public boolean arrowVisible;
    public ImageView iconView;
    public boolean maskEnabled;
    public View itemView;
    public TextView summaryView;

    public MiuiStylusFunctionPreference(Context context) {
        this(context, null);
    }

    public MiuiStylusFunctionPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MiuiStylusFunctionPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        // These -1 starting values are replaced straight away by the attribute reads below, which
        // give 0 for a missing attribute.
        this.titleRes = -1;
        this.summaryRes = -1;
        this.iconRes = -1;
        this.maskEnabled = true;
        this.arrowVisible = false;
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, GuideStyleable.StylusFunctionPreference, 0, 0);
        // Indices 4, 7 and 0 in the styleable array supply the title, summary and icon ids.
        int resourceId = styledAttributes.getResourceId(4, 0);
        this.titleRes = resourceId;
        this.summaryRes = styledAttributes.getResourceId(7, 0);
        this.iconRes = styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();
        setLayoutResource(com.miui.securitycore.R.layout.stylus_function_preference_layout);
        // Calls the base setSelectable directly, so arrowVisible keeps its false default while no
        // arrow view exists yet.
        super.setSelectable(false);
        // Kept so that bind and setIcon can load drawables.
        this.context = context;
    }

    @Override
    public final void setSelectable(boolean z) {
        super.setSelectable(z);
        // The flag is kept for the next bind; a row that is already bound is updated at once.
        this.arrowVisible = z;
        ImageView imageView = this.arrowView;
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(z ? 0 : 8);
    }

    @Override
    public final void setIcon(int i) {
        super.setIcon(i);
        // The id is stored so that the next bind shows this icon; it is also drawn immediately if
        // the icon view exists.
        this.iconRes = i;
        ImageView imageView = this.iconView;
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(this.context.getDrawable(i));
    }

    @Override
    public final void setSummary(int i) {
        super.setSummary(i);
        // The id is stored so that later binds reuse it in place of the attribute value.
        this.summaryRes = i;
        TextView textView = this.summaryView;
        if (textView == null) {
            return;
        }
        textView.setText(i);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        boolean z;
        super.onBindViewHolder(preferenceViewHolder);
        this.itemView = preferenceViewHolder.itemView;
        preferenceViewHolder.itemView.setAccessibilityDelegate(new AccessibilityDelegateFactory(12, this));
        // A true maskEnabled clears the foreground; false overlays the mask colour drawable.
        this.itemView.setForeground(this.maskEnabled ? null : this.context.getDrawable(com.miui.securitycore.R.color.stylus_setting_mask_color));
        this.arrowView = this.itemView.findViewById(com.miui.securitycore.R.id.arrow);
        this.arrowView.setVisibility(this.arrowVisible ? 0 : 8);
        TextView textView = this.itemView.findViewById(com.miui.securitycore.R.id.title);
        textView.setText(this.titleRes);
        TextView textView2 = this.itemView.findViewById(com.miui.securitycore.R.id.summary);
        // The summary and icon views are cached here for setSummary and setIcon.
        this.summaryView = textView2;
        textView2.setText(this.summaryRes);
        this.iconView = this.itemView.findViewById(com.miui.securitycore.R.id.image);
        this.iconView.setImageDrawable(this.context.getDrawable(this.iconRes));
        // A direction of 1 is View.LAYOUT_DIRECTION_RTL; the arrow is rotated 180 degrees and
        // gravity 5 (Gravity.RIGHT) right-aligns the title and summary.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            this.arrowView.setRotation(180.0f);
            textView.setGravity(5);
            this.summaryView.setGravity(5);
        }
    }
}
