/*
 * Makes a cursor style image report itself to accessibility services as a checkable item, checked
 * when the preference's current styleIndex equals this delegate's style.
 */
package keyboardsettings;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.miui.miinput.keyboard.MiuiCursorStylePreference;

/** Reads a cursor style image out as a choice, selected when it is the preference's style. */
public class CursorStyleAccessibilityDelegate extends View.AccessibilityDelegate {
    public final int style;
    public final int kind;
    public final MiuiCursorStylePreference preference;

    public CursorStyleAccessibilityDelegate(int style, int kind, MiuiCursorStylePreference preference) {
        this.style = style;
        this.kind = kind;
        this.preference = preference;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(true);
        // The check is recomputed on each node initialization, so style must use the codes that
        // styleIndex holds (3, 1 or 0, as set by CursorStyleClickListener).
        info.setChecked(preference.styleIndex == style);
    }
}
