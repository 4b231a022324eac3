/*
 * On a click, resets the preference's recording state, shows its key dialog, then looks up the
 * dialog's key text view.
 */
package listeners;

import android.view.View;

import com.miui.miinput.keyboard.MiuiKeyboardCustomPreference;

/** Kind 10: a tap on a shortcut row opens its key-recording dialog. */
public class PreferenceClickListener implements View.OnClickListener {
    private final MiuiKeyboardCustomPreference preference;

    public PreferenceClickListener(int kind, MiuiKeyboardCustomPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        // Both counters go back to zero, so a new recording starts empty.
        preference.keyCount = 0;
        preference.savedShortcutId = 0;
        preference.dialog.show();
        // The lookup comes after show(), since a dialog's content views may not exist before it is
        // first shown.
        preference.dialogTextView = preference.dialog.findViewById(com.miui.securitycore.R.id.ks_dialog_keys);
    }
}
