/*
 * Builds a preference screen with one row, showing label and icon, for each activity that the
 * launcher intent resolves to. Tapping a row creates a shortcut with a fresh unbound id and no key
 * combination yet. The shortcut is named by the row's title, keeps the flattened component name as
 * its text, and is saved switched on before the hosting activity closes.
 */
package keyboardsettings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

/**
 * The launchable apps; tapping one adds a custom keyboard shortcut that opens it (its key
 * combination is recorded on the shortcut list) and goes back.
 */
public class AppListFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = requireContext();
        PackageManager pm = context.getPackageManager();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            Preference row = new Preference(context);
            // The key is the flattened component name; the click handler reads it back as the
            // shortcut's text, which ShortcutManager.save unflattens into package and class.
            row.setKey(component.flattenToString());
            // The row is not persistent, so a tap writes nothing to shared preferences.
            row.setPersistent(false);
            row.setTitle(info.loadLabel(pm));
            row.setIcon(info.loadIcon(pm));
            row.setOnPreferenceClickListener(preference -> {
                ShortcutManager manager = ShortcutManager.getInstance(context);
                ShortcutInfo shortcut = new ShortcutInfo();
                // newUnboundId returns the first of -1, -2, ... not yet stored; keyCode stays 0,
                // which isValidKeyCode rejects, so save keeps this id.
                shortcut.id = manager.newUnboundId();
                shortcut.name = String.valueOf(preference.getTitle());
                shortcut.text = preference.getKey();
                // 1 saves the shortcut switched on.
                manager.save(shortcut, 1);
                requireActivity().finish();
                return true;
            });
            screen.addPreference(row);
        }
        setPreferenceScreen(screen);
    }
}
