/*
 * Non-selectable preference that shows the keyboard diagram in a MiuiKeyboard view and dims it
 * when disabled. keyboardEnabled follows setSelectable, so the constructor's setSelectable(false)
 * leaves it false until setSelectable(true) is called. The flag reaches the MiuiKeyboard at once
 * if the row is bound, and again on every bind. Each bind also sets the bottom margin and the
 * mask.
 */
package com.miui.miinput.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.Preference;

import accessibility.AccessibilityDelegateFactory;

import com.miui.securitycore.R;

import preferencestyle.ChoiceItem;
import preferencestyle.GuideSwitchable;

import miuix.animation.Folme;

import androidx.preference.PreferenceViewHolder;

public class MiuiKeyboardPreference extends Preference implements ChoiceItem, GuideSwitchable {
    public boolean keyboardEnabled = true;
    /**
     * Image resource passed to MiuiKeyboard.setImageView on every bind; a change shows only after
     * the next bind.
     */
    public int diagramResId = R.drawable.keyboard_low_normal_black_type_diagram;
    public MiuiKeyboard keyboardView;

    public MiuiKeyboardPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);
        setLayoutResource(R.layout.keyboard_layout);
        this.setSelectable(false);
    }

    @Override
    public final void setSelectable(final boolean enabled) {
        super.setSelectable(enabled);
        this.keyboardEnabled = enabled;
        // Null before the first bind; then only the flag is stored, and onBindViewHolder applies
        // it.
        MiuiKeyboard keyboardView = this.keyboardView;
        if (keyboardView != null) {
            keyboardView.setEnable(enabled);
        }
    }

    @Override
    public final boolean b() {
        return false;
    }

    @Override
    public final boolean d() {
        // True exactly when the keyboard is disabled.
        return !this.keyboardEnabled;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View view = preferenceViewHolder.itemView;
        view.setAccessibilityDelegate(new AccessibilityDelegateFactory(5, this));
        keyboardView = (MiuiKeyboard)view.findViewById(R.id.keyboard);
        if (this.keyboardEnabled) {
            // The margin is set only while the keyboard is enabled; a disabled bind leaves
            // whatever margin the layout params already hold.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.keyboardView.getLayoutParams();
            layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_end_menu_start_padding);
            this.keyboardView.setLayoutParams(layoutParams);
        }
        // A disabled keyboard is covered with a mask.
        Drawable foreground;
        if (this.keyboardEnabled) {
            foreground = null;
        } else {
            foreground = getContext().getDrawable(R.color.keyboard_setting_mask_color);
        }
        view.setForeground(foreground);
        this.keyboardView.setEnable(this.keyboardEnabled);
        keyboardView.setImageView(this.diagramResId);
        // Touches anywhere on the row drive the touch animation of the keyboard view.
        Folme.useAt(this.keyboardView).touch().handleTouchOf(view);
    }
}
