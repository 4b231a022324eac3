/*
 * Non-selectable preference that shows a message the user can't close, using the
 * stylus_pen_message_layout layout. messageResId holds a string resource id, with -1 meaning none.
 * On bind the message view is looked up, made non-closable and given an accessibility delegate,
 * and it shows the string when an id is set.
 */
package com.miui.miinput.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import accessibility.AccessibilityDelegateFactory;

import com.miui.securitycore.R;

import preferencestyle.GuideSwitchable;

import miuix.miuixbasewidget.widget.MessageView;

import androidx.preference.PreferenceViewHolder;

public class MiuiStylusMessagePreference extends Preference implements GuideSwitchable {

    public final Context context;
    /**
     * -1 means no message, and bind then leaves the layout's own text. Set it before binding,
     * because a change shows only on the next bind.
     */
    public int messageResId = -1;
    public MessageView messageView;

    public MiuiStylusMessagePreference(Context context) {
        this(context, null);
    }

    public MiuiStylusMessagePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MiuiStylusMessagePreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        setLayoutResource(R.layout.stylus_pen_message_layout);
        this.setSelectable(false);
        this.context = context;
    }

    @Override
    public final boolean b() {
        return false;
    }

    @Override
    public final boolean d() {
        return false;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        this.messageView = (MessageView)preferenceViewHolder.itemView.findViewById(R.id.message);
        this.messageView.setClosable(false);
        this.messageView.setAccessibilityDelegate(new AccessibilityDelegateFactory(7, this));
        final int messageResId = this.messageResId;
        if (messageResId != -1) {
            // The string is resolved on each bind, so it follows the current locale of the stored
            // context.
            this.messageView.setMessage(this.context.getString(messageResId));
        }
    }
}
