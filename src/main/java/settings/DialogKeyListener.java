/*
 * Captures the key combination typed into the shortcut dialog. Every key press is counted on the
 * preference. A non-modifier key, together with the modifiers held at that moment, becomes the
 * saved shortcut and the text the dialog shows.
 */
package settings;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.miui.miinput.keyboard.MiuiKeyboardCustomPreference;

import keyboardsettings.ShortcutManager;
import utils.ScreenSizeUtils;

/**
 * Kind 2: records the key combination pressed while the shortcut dialog is open (modifiers plus
 * one key) and shows it in the dialog.
 */
public class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final MiuiKeyboardCustomPreference preference;

    public DialogKeyListener(int kind, MiuiKeyboardCustomPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key-up events and Back are left to the dialog, so Back still closes it.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        preference.keyCount++;
        // Modifier presses only add to the count. Each ordinary key replaces the shortcut with
        // itself plus the meta state held then.
        if (!KeyEvent.isModifierKey(keyCode)) {
            preference.savedShortcutId = ShortcutManager.keyCodeOf(event.getMetaState(), keyCode);
            preference.shortcutText = ScreenSizeUtils.getShortcutText(preference.savedShortcutId);
            if (preference.dialogTextView != null) {
                ScreenSizeUtils.setShortcutText(preference.context, preference.dialogTextView, 0,
                        preference.shortcutText);
            }
        }
        // Returning true consumes the key, so the dialog does not act on it as well.
        return true;
    }
}
