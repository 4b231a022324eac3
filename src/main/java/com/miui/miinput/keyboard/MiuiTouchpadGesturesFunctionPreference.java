/*
 * Non-selectable preference row with a title, a summary and an image, each given as a resource id.
 * Each setter stores its id and, if the row is bound, writes it to the view and calls
 * notifyChanged. onBindViewHolder looks up the views again and applies every id that is not -1, so
 * values set before the first bind appear then.
 */
package com.miui.miinput.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;

import accessibility.AccessibilityDelegateFactory;

import com.miui.securitycore.R;

import androidx.preference.PreferenceViewHolder;

public class MiuiTouchpadGesturesFunctionPreference extends Preference {

    public final boolean interactive = true;
    public ImageView iconView;
    /**
     * Cleared after the first bind, so the accessibility delegate is installed once per
     * preference, on the first row view bound.
     */
    public boolean accessibilityPending = true;
    /**
     * -1 means unset for this and the other two ids; bind then leaves the layout's default.
     */
    public int iconResId = -1;
    public int summaryResId = -1;
    public TextView summaryView;
    public int titleResId = -1;
    public TextView titleView;


    public final Context context;

    public MiuiTouchpadGesturesFunctionPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);
        setLayoutResource(R.layout.touchpad_gestures_function);
        this.setSelectable(false);
        this.context = context;
    }

    @Override
    public final void setSummary(int i) {
        this.summaryResId = i;
        TextView summaryView = this.summaryView;
        if (summaryView == null) {
            return;
        }
        summaryView.setText(i);
        // notifyChanged asks the list to rebind this row, which applies the stored ids again.
        this.notifyChanged();
    }

    @Override
    public final void setTitle(int i) {
        this.titleResId = i;
        TextView titleView = this.titleView;
        if (titleView == null) {
            return;
        }
        titleView.setText(i);
        this.notifyChanged();
    }

    public final void setIconResId(int resId) {
        this.iconResId = resId;
        ImageView iconView = this.iconView;
        if (iconView == null) {
            return;
        }
        // Context.getDrawable throws Resources.NotFoundException for an id that isn't a drawable,
        // so resId must name a real drawable.
        iconView.setImageDrawable(this.context.getDrawable(resId));
        this.notifyChanged();
    }

    @Override
    public final void onClick() {
        super.onClick();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View view = preferenceViewHolder.itemView;
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.summaryView = (TextView) view.findViewById(R.id.tv_summary);
        this.iconView = (ImageView) view.findViewById(R.id.iv_image);
        if (this.accessibilityPending) {
            view.setAccessibilityDelegate(new AccessibilityDelegateFactory(8, this));
            this.accessibilityPending = false;
        }
        int titleResId = this.titleResId;
        if (titleResId != -1) {
            this.titleView.setText(titleResId);
        }
        int summaryResId = this.summaryResId;
        if (summaryResId != -1) {
            this.summaryView.setText(summaryResId);
        }
        int iconResId = this.iconResId;
        if (iconResId != -1) {
            this.iconView.setImageDrawable(this.context.getDrawable(iconResId));
        }
    }
}
