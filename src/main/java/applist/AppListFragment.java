/*
 * Builds a preference screen with one non-persistent switch per launchable package, checked when
 * the package is in the comma-separated System setting. Each toggle re-reads that setting, removes
 * the package, appends it again if switched on, and writes the joined list back. The switch only
 * changes when that write succeeds.
 */
package applist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycore.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloudconfig.ConfigFetchTask;

/**
 * The launchable apps, one switch each: on while the app runs, the screen buttons are disabled.
 * The chosen packages are kept comma-separated in System auto_disable_screen_buttons_apps (which
 * starts from the cloud config).
 */
public class AppListFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = requireContext();
        PackageManager pm = context.getPackageManager();
        List<String> enabled = readEnabled(context);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            // The query returns one entry per launcher activity, so a package with several
            // launcher activities keeps only its first row under that key.
            if (screen.findPreference(pkg) != null) continue;
            SwitchPreferenceCompat row = new SwitchPreferenceCompat(context);
            row.setKey(pkg);
            // The state lives only in the System setting, not in the fragment's shared
            // preferences.
            row.setPersistent(false);
            row.setTitle(info.loadLabel(pm));
            row.setIcon(info.loadIcon(pm));
            row.setChecked(enabled.contains(pkg));
            row.setOnPreferenceChangeListener((preference, value) -> {
                // Re-reading picks up changes made since the screen was built, and remove-then-add
                // keeps a package from appearing twice: for "a,b", switching b on stays "a,b",
                // while switching it off gives "a".
                List<String> list = readEnabled(context);
                list.remove(pkg);
                if ((Boolean) value) list.add(pkg);
                // The listener returns putString's success, so a failed write leaves the switch as
                // it was.
                return Settings.System.putString(context.getContentResolver(), ConfigFetchTask.KEY_APPS,
                        TextUtils.join(",", list));
            });
            screen.addPreference(row);
        }
        setPreferenceScreen(screen);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.auto_disable_app_list, parent, false);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        return list;
    }

    static List<String> readEnabled(Context context) {
        String value = Settings.System.getString(context.getContentResolver(), ConfigFetchTask.KEY_APPS);
        List<String> list = new ArrayList<>();
        // An unset or empty setting yields an empty list, not a list with one blank entry.
        if (!TextUtils.isEmpty(value)) list.addAll(Arrays.asList(value.split(",")));
        return list;
    }
}
