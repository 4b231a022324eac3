/*
 * Preference row that shows a title, summary and icon taken from styled XML attributes, with an
 * arrow whose visibility follows the selectable state. The attribute values are read once in the
 * constructor and written into the row's views on every bind. If maskEnabled is false, bind lays a
 * mask colour over the row. In right-to-left locales the arrow is flipped and the text is aligned
 * right.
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

public class MiuiStylusFunctionGuidePreference extends Preference {
    public final int summaryRes;
    public final int titleRes;
    public final int iconRes;
    public View arrowView;
    public boolean arrowVisible;
    public boolean maskEnabled;
    public View itemView;

    public MiuiStylusFunctionGuidePreference(Context context) {
        this(context, null);
    }

    public MiuiStylusFunctionGuidePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MiuiStylusFunctionGuidePreference(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    public MiuiStylusFunctionGuidePreference(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        // Both flags start true, so by default no mask is drawn and the arrow is shown.
        this.maskEnabled = true;
        this.arrowVisible = true;
        // Indices 4, 7 and 0 in the styleable array supply the title, summary and icon ids; a
        // missing attribute gives 0.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, GuideStyleable.StylusFunctionPreference, 0, 0);
        this.titleRes = styledAttributes.getResourceId(4, 0);
        this.summaryRes = styledAttributes.getResourceId(7, 0);
        this.iconRes = styledAttributes.getResourceId(0, 0);
        // The TypedArray is recycled once all values have been read, as its API requires.
        styledAttributes.recycle();
        setLayoutResource(com.miui.securitycore.R.layout.stylus_function_guide_preference_layout);
    }

    @Override
    public final void setSelectable(boolean z) {
        super.setSelectable(z);
        // The flag is kept for the next bind, and the arrow is updated at once if a row has
        // already been bound.
        this.arrowVisible = z;
        View view = this.arrowView;
        if (view == null) {
            return;
        }
        view.setVisibility(z ? 0 : 8);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        boolean z = false;
        super.onBindViewHolder(preferenceViewHolder);
        this.itemView = preferenceViewHolder.itemView;
        preferenceViewHolder.itemView.setAccessibilityDelegate(new AccessibilityDelegateFactory(11, this));
        // A true maskEnabled clears the foreground; false overlays the mask colour drawable.
        this.itemView.setForeground(this.maskEnabled ? null : getContext().getDrawable(com.miui.securitycore.R.color.stylus_setting_mask_color));
        this.arrowView = this.itemView.findViewById(com.miui.securitycore.R.id.arrow);
        this.arrowView.setVisibility(this.arrowVisible ? 0 : 8);
        TextView textView = (TextView) this.itemView.findViewById(com.miui.securitycore.R.id.summary);
        textView.setText(this.summaryRes);
        TextView textView2 = (TextView) this.itemView.findViewById(com.miui.securitycore.R.id.title);
        textView2.setText(this.titleRes);
        ImageView imageView = (ImageView) this.itemView.findViewById(com.miui.securitycore.R.id.image);
        Context context = getContext();
        imageView.setImageDrawable(context.getDrawable(this.iconRes));
        // A direction of 1 is View.LAYOUT_DIRECTION_RTL; the arrow is rotated 180 degrees and
        // gravity 5 (Gravity.RIGHT) aligns both texts to the right. Nothing is reset in
        // left-to-right locales.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            z = true;
        }
        if (z) {
            this.arrowView.setRotation(180.0f);
            textView2.setGravity(5);
            textView.setGravity(5);
        }
    }
}
