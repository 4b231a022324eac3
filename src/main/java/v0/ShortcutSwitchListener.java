/*
 * Passes a shortcut row switch's new state to two places: the preference's own checked state and
 * its repository, under the preference's shortcut id. The shown switch and the stored setting
 * therefore change together.
 */
package v0;

import android.widget.CompoundButton;

import com.miui.miinput.keyboard.MiuiKeyboardCustomPreference;

/** Kind 5: a shortcut row's switch turns its shortcut on or off. */
public class ShortcutSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final MiuiKeyboardCustomPreference preference;

    public ShortcutSwitchListener(int kind, MiuiKeyboardCustomPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        preference.setChecked(checked);
        preference.shortcutRepository.setEnabled(preference.shortcutId, checked);
    }
}
