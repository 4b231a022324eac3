/*
 * Builds its rows in code, one list row per key that passes the prefix filter. Each row's value
 * and summary come from the stored choice, and each change goes through onPreferenceChange. That
 * handler writes the number to the setting and relabels the row. Rows are not persisted, so the
 * setting is the only place the choice lives.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.provider.MiuiSettings;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.miui.securitycore.R;
import com.miui.xspace.ui.activity.XSpaceDefaultAppActivity;

/**
 * Which copy of an app opens its links, payments and shares: ask every time, the app or its dual
 * app. One entry per default-app key of the app named by the "package_name" extra (all keys when
 * the app has none); the choice is kept in the secure setting of that key.
 */
public class DefaultAppFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    /**
     * Pairs of package name and key prefix; a package not listed leaves the prefix null, which
     * turns the key filter off.
     */
    private static final String[][] APP_KEYS = {
            {"com.tencent.mm", "weixin_"}, {"com.sina.weibo", "weibo_"}, {"com.tencent.mobileqq", "qq_"},
            {"com.whatsapp", "whatsapp_"}, {"com.facebook.katana", "facebook_"}, {"com.instagram.android", "instagram_"}};

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = getPreferenceManager().getContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        String prefix = null;
        String packageName = requireActivity().getIntent().getStringExtra("package_name");
        // A null or unlisted extra never equals a listed name, so prefix stays null and every key
        // gets a row.
        for (String[] app : APP_KEYS) {
            if (app[0].equals(packageName)) {
                prefix = app[1];
            }
        }
        CharSequence[] entries = {getString(R.string.xspace_default_app_ask),
                getString(R.string.xspace_default_app_owner), getString(R.string.xspace_default_app_xspace)};
        // The values run in the same order as the entries, so the stored integers mean 0 ask, 1
        // the app, 2 its dual app.
        CharSequence[] values = {"0", "1", "2"};
        for (String key : XSpaceDefaultAppActivity.defaultAppKeys) {
            if (prefix != null && !key.startsWith(prefix)) {
                continue;
            }
            ListPreference preference = new ListPreference(context);
            preference.setKey(key);
            preference.setPersistent(false);
            // The key doubles as the title, with underscores shown as spaces, so a key a_b reads
            // "a b".
            preference.setTitle(key.replace('_', ' '));
            preference.setEntries(entries);
            preference.setEntryValues(values);
            preference.setValue(String.valueOf(MiuiSettings.XSpace.getAskType(context, MiuiSettings.XSpace.getSettingAppType(key))));
            // getEntry is read after setValue so the summary matches the stored choice; a stored
            // number outside 0 to 2 matches no value and gives a null summary.
            preference.setSummary(preference.getEntry());
            preference.setOnPreferenceChangeListener(this);
            screen.addPreference(preference);
        }
        setPreferenceScreen(screen);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The string value is parsed back to its integer and written under the setting name
        // derived from the row's key; returning true lets the row keep the new value.
        Settings.Secure.putInt(getContext().getContentResolver(),
                MiuiSettings.XSpace.getSettingAppType(preference.getKey()), Integer.parseInt((String) newValue));
        ListPreference list = (ListPreference) preference;
        // findIndexOfValue maps the new value back to its label, e.g. "2" gives index 2, the
        // dual-app entry.
        list.setSummary(list.getEntries()[list.findIndexOfValue((String) newValue)]);
        return true;
    }
}
