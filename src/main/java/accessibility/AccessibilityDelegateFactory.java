package accessibility;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.Preference;

/**
 * Accessibility of a custom preference row or view (the kind numbers the row's class): a row
 * whose owner is a preference is read out as the preference's title and summary.
 */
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
        if (owner instanceof Preference && info.getContentDescription() == null) {
            Preference preference = (Preference) owner;
            CharSequence title = preference.getTitle();
            CharSequence summary = preference.getSummary();
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(summary)) {
                info.setContentDescription(TextUtils.isEmpty(summary) ? title
                        : TextUtils.isEmpty(title) ? summary : title + ", " + summary);
            }
        }
    }
}
