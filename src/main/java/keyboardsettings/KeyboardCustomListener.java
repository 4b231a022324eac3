/*
 * Each instance handles one dialog answer for the preference it was built with; every answer, a
 * cancel included, ends by resetting that preference's keyCount.
 */
package keyboardsettings;

import android.content.DialogInterface;

import com.miui.miinput.keyboard.MiuiKeyboardCustomPreference;

/**
 * The shortcut dialog's answers: 0 reset (the shortcut is removed), 1 OK (the recorded key
 * combination is saved), 2 cancel (the recording is dropped).
 */
public class KeyboardCustomListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final MiuiKeyboardCustomPreference preference;
    private final int which;

    public KeyboardCustomListener(MiuiKeyboardCustomPreference preference, int which) {
        this.preference = preference;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        if (which == 0) {
            // Removes the stored shortcut under the preference's shortcutId.
            preference.shortcutRepository.remove(preference.shortcutId);
        } else if (which == 1) {
            ShortcutInfo info = new ShortcutInfo();
            // Only keyCode is set on the new ShortcutInfo; it carries the saved key combination to
            // bindShortcutToDialog.
            info.keyCode = preference.savedShortcutId;
            MiuiKeyboardCustomPreference.bindShortcutToDialog(preference, info);
        }
        // keyCount is left at 0 however the dialog closes, whether by a button here or by onCancel
        // below.
        preference.keyCount = 0;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        preference.keyCount = 0;
    }
}
