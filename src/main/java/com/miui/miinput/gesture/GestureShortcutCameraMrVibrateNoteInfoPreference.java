/*
 * A non-selectable preference row that shows a note about camera quick-launch vibration. When
 * bound, it picks the domestic or international note string and parses it as HTML. It replaces the
 * first clickable span with a GuideClickableSpan tied to this preference, and makes the link
 * tappable through LinkMovementMethod. In right-to-left layouts with a zh-CN display locale, it
 * forces the text left-to-right and aligns it to the end.
 */
package com.miui.miinput.gesture;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Slog;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import com.miui.securitycore.R;

import gb.GuideSwitchable;

import java.util.Locale;

import miui.os.Build;

import androidx.preference.PreferenceViewHolder;

import gesture.GuideClickableSpan;

public class GestureShortcutCameraMrVibrateNoteInfoPreference extends Preference implements GuideSwitchable {
    public GestureShortcutCameraMrVibrateNoteInfoPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final boolean isSwitchable() {
        return false;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View findViewById = holder.itemView.findViewById(R.id.gesture_shortcut_camera_mr_guide_info);
        // The id lookup may find nothing or another view type; anything that is not a TextView is
        // left untouched.
        if (findViewById instanceof TextView) {
            TextView textView = (TextView) findViewById;
            int i = R.string.gesture_shortcut_camera_mr_vibrate_setting_note_info;
            if (Build.IS_INTERNATIONAL_BUILD) {
                i = R.string.gesture_shortcut_camera_mr_vibrate_setting_note_info_global;
            }
            Spannable spannable = (Spannable) Html.fromHtml(getContext().getString(i), 0);
            ClickableSpan[] clickableSpanArr = (ClickableSpan[]) spannable.getSpans(0, spannable.length(), ClickableSpan.class);
            // A note string without a link returns here, before setText, so the view keeps
            // whatever text its layout gave it.
            if (clickableSpanArr.length == 0) {
                return;
            }
            ClickableSpan clickableSpan = clickableSpanArr[0];
            int spanStart = spannable.getSpanStart(clickableSpan);
            int spanEnd = spannable.getSpanEnd(clickableSpan);
            // The old span is removed and the new one covers the same start and end. Flag 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not absorbed
            // into the link.
            spannable.removeSpan(clickableSpan);
            spannable.setSpan(new GuideClickableSpan(this), spanStart, spanEnd, 33);
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is what routes taps to the clickable span. Highlight color 0
            // makes the pressed-span background transparent.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(0);
            try {
                // Layout direction 1 is View.LAYOUT_DIRECTION_RTL, text direction 3 is
                // TEXT_DIRECTION_LTR, and gravity 8388613 is Gravity.END. Any exception in this
                // block is printed and otherwise ignored, leaving the text already set.
                if (textView.getResources().getConfiguration().getLayoutDirection() == 1) {
                    Locale locale = Locale.getDefault(Locale.Category.DISPLAY);
                    String language = locale.getLanguage();
                    String country = locale.getCountry();
                    Slog.i("GestureShortcutCameraMrVibrateNoteInfoPreference", "layout is RTL, check language: " + language + "-" + country);
                    if ("zh".equals(language) && "CN".equals(country)) {
                        Slog.i("GestureShortcutCameraMrVibrateNoteInfoPreference", "zh-rCN relayout textView");
                        textView.setTextDirection(3);
                        textView.setGravity(8388613);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
