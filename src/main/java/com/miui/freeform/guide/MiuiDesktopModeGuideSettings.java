/*
 * Preference fragment holding the desktop mode switch. onViewCreated loads the preferences, sets
 * miui_dkt_mode to 0 if it is missing, ticks the switch from that value and attaches its change
 * listener. It then looks for a HOME activity from the com.miui.home package, watches all system
 * settings through a content observer, and records the current default launcher while the mode is
 * off. onDestroyView unregisters the observer. Static helpers resolve the current home package and
 * make a given component the preferred home.
 */
package com.miui.freeform.guide;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Slog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;

import components.DesktopModeChangeListener;

import preferences.BaseSettingsFragment;

import java.util.Iterator;
import java.util.List;

import observers.SettingsObserver;

public class MiuiDesktopModeGuideSettings extends BaseSettingsFragment {
    public final static int DEFAULT_SETTING = 0;
    public FragmentActivity context;
    public ActivityManager activityManager;
    public final String dktModeKey;
    public final String lockToAppKey;
    public final String forceFsgNavBarKey;
    public CheckBoxPreference desktopModeSwitch;
    public PackageManager packageManager;
    public int desktopModeState;
    public long timestamp;
    public ResolveInfo miuiHomeInfo;
    public SettingsObserver settingsObserver;
    public ResolveInfo defaultLauncherInfo;

    public MiuiDesktopModeGuideSettings() {
        dktModeKey = "miui_dkt_mode";
        lockToAppKey = "lock_to_app_enabled";
        forceFsgNavBarKey = "force_fsg_nav_bar";
        timestamp = 0L;
    }

    /**
     * Returns null when there is no package manager or no HOME activity resolves; otherwise it
     * returns the package of the resolved activity.
     */
    public static String getHomePackageName(PackageManager packageManager) {
        ResolveInfo info;
        if (packageManager == null) {
            info = null;
        } else {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            info = packageManager.resolveActivity(intent, 65536);
        }
        if (info == null) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    public static void setPreferredHome(PackageManager packageManager, String str, ComponentName componentName) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        // Gathers every HOME activity into the candidate set and keeps the highest match value
        // among them; with no results, both the set and the match value stay empty or 0.
        List queryIntentActivities = packageManager.queryIntentActivities(intent, 131072);
        int size = queryIntentActivities.size();
        ComponentName[] componentNameArr = new ComponentName[size];
        int bestMatch = 0;
        for (int index = 0; index < size; index++) {
            ResolveInfo resolveInfo = (ResolveInfo) queryIntentActivities.get(index);
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            componentNameArr[index] = new ComponentName(activityInfo.packageName, activityInfo.name);
            int match = resolveInfo.match;
            if (match > bestMatch) {
                bestMatch = match;
            }
        }
        // Clears the preferred activities of the package str first, then registers componentName
        // as the preferred choice for MAIN/HOME/DEFAULT against the whole candidate set.
        packageManager.clearPackagePreferredActivities(str);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MAIN");
        intentFilter.addCategory("android.intent.category.HOME");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        packageManager.addPreferredActivity(intentFilter, bestMatch, componentNameArr, componentName);
    }

    @Override
    public final void onCreatePreferences(Bundle bundle, String str) {
    }

    public final void restoreDefaultLauncher() {
        int i = 0;
        try {
            // Any nonzero mode means desktop mode is on and nothing is recorded; a missing setting
            // is logged and treated as off.
            if (android.provider.Settings.System.getInt(context.getContentResolver(), dktModeKey) != 0) {
                i = 1;
            }
        } catch (android.provider.Settings.SettingNotFoundException e) {
            Slog.d("MiuiDesktopModeGuideSettings", "Failed to read MIUI_DESKTOP_MODE settings " + e);
        }
        if (i != 0) {
            return;
        }
        ResolveInfo info;
        PackageManager packageManager1 = packageManager;
        if (packageManager1 == null) {
            info = null;
        } else {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            info = packageManager1.resolveActivity(intent, 65536);
        }
        defaultLauncherInfo = info;
        // Nothing to record when no HOME activity resolves.
        if (defaultLauncherInfo == null) {
            return;
        }
        // Saves the package and class of the launcher that currently resolves HOME, overwriting
        // any earlier saved pair.
        android.provider.Settings.System.putString(context.getContentResolver(), "default_launcher_package", defaultLauncherInfo.activityInfo.packageName);
        android.provider.Settings.System.putString(context.getContentResolver(), "default_launcher_activity", defaultLauncherInfo.activityInfo.name);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Context context = this.context;
        // Skips unregistering when no observer was ever registered or the activity or its resolver
        // is gone.
        if (!(context == null || context.getContentResolver() == null || settingsObserver == null)) {
            this.context.getContentResolver().unregisterContentObserver(settingsObserver);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        context = requireActivity();
        packageManager = getPreferenceManager().getContext().getPackageManager();
        activityManager = (ActivityManager) getPreferenceManager().getContext().getSystemService("activity");
        addPreferencesFromResource(com.miui.securitycore.R.xml.desktop_mode_settings);
        try {
            // A missing setting returns -1 and is then written as 0; any exception is only
            // printed, and desktopModeState keeps its earlier value.
            desktopModeState = android.provider.Settings.System.getInt(context.getContentResolver(), "miui_dkt_mode", -1);
            if (desktopModeState == -1) {
                desktopModeState = 0;
                android.provider.Settings.System.putInt(context.getContentResolver(), "miui_dkt_mode", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("desktop_mode_main_switch_preference");
        desktopModeSwitch = checkBoxPreference;
        // Only a value of exactly 1 shows the switch as checked.
        checkBoxPreference.setChecked(desktopModeState == 1);
        desktopModeSwitch.setOnPreferenceChangeListener(new DesktopModeChangeListener(0, this));
        if (miuiHomeInfo == null) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            Iterator it = packageManager.queryIntentActivities(intent, 0).iterator();
            while (it.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) it.next();
                // Keeps a HOME activity whose package is com.miui.home and is not this app; if
                // several match, the last one wins.
                if (!(context.getPackageName().equals(resolveInfo.activityInfo.packageName) || !resolveInfo.activityInfo.packageName.equals("com.miui.home"))) {
                    miuiHomeInfo = resolveInfo;
                }
            }
        }
        settingsObserver = new SettingsObserver(this, new Handler(), 5);
        // Descendant URIs are included, so a change to any system setting, miui_dkt_mode among
        // them, reaches the observer.
        context.getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, settingsObserver);
        // Runs after the switch is set up, and records the launcher only while the mode setting
        // reads 0 or is missing.
        restoreDefaultLauncher();
    }
}
