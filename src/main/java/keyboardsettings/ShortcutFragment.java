/*
 * Gets a ShortcutManager when the preferences are created, then rebuilds the whole screen on every
 * resume from the stored shortcuts. The rebuilt screen holds a header, one switch row per shortcut
 * in id order, and an add row that opens the app list. Because that list finishes back to this
 * screen, the rebuild on resume shows a newly added shortcut.
 */
package keyboardsettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.miui.miinput.keyboard.KeyboardShortcutAppListActivity;
import com.miui.miinput.keyboard.MiuiKeyboardCustomPreference;
import com.miui.miinput.keyboard.SingleTextPreference;
import com.miui.securitycore.R;

/**
 * The custom keyboard shortcuts: one row per saved shortcut (its switch turns it on or off, a tap
 * records a new key combination), and a way to add an app.
 */
public class ShortcutFragment extends PreferenceFragmentCompat implements SettingsHost {
    public ShortcutManager shortcutManager;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        shortcutManager = ShortcutManager.getInstance(requireContext());
        // An empty screen is set here so that onResume has a screen to fill.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(requireContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = requireContext();
        PreferenceScreen screen = getPreferenceScreen();
        // Clearing first keeps repeated resumes from piling up duplicate rows.
        screen.removeAll();
        screen.addPreference(new SingleTextPreference(context, getString(R.string.ks_custom_shortcuts_header)));
        for (ShortcutInfo info : shortcutManager.getAll()) {
            MiuiKeyboardCustomPreference row = new MiuiKeyboardCustomPreference(context, true, true, info.id);
            // The row key is the shortcut id as text; ids are the store's map keys, so keys do not
            // repeat.
            row.setKey(String.valueOf(info.id));
            row.setPersistent(false);
            // Gives the row a reference back to this screen.
            row.settingsHost = this;
            row.shortcutData = info;
            row.setTitle(info.name);
            // The switch shows the enable flag read again from the store by id, not a value kept
            // in this fragment.
            row.setChecked(shortcutManager.isEnabled(info.id));
            screen.addPreference(row);
        }
        Preference add = new Preference(context);
        add.setKey("ks_add_app");
        add.setTitle(R.string.ks_add_app_shortcut);
        // The add row has no click listener, so a tap starts this intent through the Preference's
        // default handling.
        add.setIntent(new Intent(context, KeyboardShortcutAppListActivity.class));
        screen.addPreference(add);
    }
}
