package t2;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.Preference;

/** Accessibility of a view that stands for a preference (kind 14: a seek bar, read with its row's title). */
public class AccessibilityDelegateFactory extends View.AccessibilityDelegate {
    public final int kind;
    public final Object owner;

    public AccessibilityDelegateFactory(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (kind == 14 && ((Preference) owner).getTitle() != null) {
            info.setText(((Preference) owner).getTitle());
        }
    }
}
