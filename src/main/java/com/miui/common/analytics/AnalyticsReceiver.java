/*
 * Broadcast receiver that records usage statistics for second space and XSpace, acting only for
 * user 0 with analytics enabled. It first sets sticky "used" flags in secure settings, then
 * records current and historical toggles. It also sends one event per non-system, non-GMS package
 * installed for user 999 and the ask type of 15 default-app settings. It records whether the
 * com.google.android.play.games package and the whole GMS set are in XSpace. When a second space
 * id is found, it also records that space's shortcut, password, notification, home shortcut,
 * private contacts, status icon and encryption values.
 */
package com.miui.common.analytics;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.UserHandle;
import android.provider.MiuiSettings;
import android.provider.Settings;

import com.miui.common.SecurityCoreApplication;
import com.miui.xspace.ui.activity.XSpaceDefaultAppActivity;

import analytics.AnalyticsHelper;

import shortcut.ShortcutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import miui.securityspace.XSpaceConstant;
import miui.securityspace.XSpaceUserHandle;

import password.PasswordManager;

import contacts.ContactsPrivacyHelper;

import screen.ScreenSizeUtils;

import appinfo.XSpaceAppUtils;

public class AnalyticsReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean isGmsPkgIncluded;
        // Work is skipped outside user 0, or when analytics is off for the given context.
        if (UserHandle.myUserId() != 0 || !AnalyticsHelper.isEnabled(context)) {
            return;
        }
        // These flags are only ever set to true here. They therefore keep a record of past use,
        // which the history values below still report after the feature is turned off.
        if (ScreenSizeUtils.getXSpaceUserId(context) != -10000) {
            MiuiSettings.Secure.putBoolean(context.getContentResolver(), "sSpace_used", true);
        }
        if (Settings.Secure.getInt(context.getContentResolver(), "xspace_enabled", 0) != 0) {
            MiuiSettings.Secure.putBoolean(context.getContentResolver(), "xSpace_used", true);
        }
        // Each value below checks AnalyticsHelper.isEnabled against the application instance
        // rather than the receiver's context.
        if (AnalyticsHelper.isEnabled(SecurityCoreApplication.instance)) {
            // -10000 is the default returned when second_user_id is unset, so 1 means an id is
            // stored.
            AnalyticsHelper.recordValue("toggle_split_1", Settings.Secure.getIntForUser(context.getContentResolver(), "second_user_id", -10000, 0) != -10000 ? 1L : 0L);
        }
        if (AnalyticsHelper.isEnabled(SecurityCoreApplication.instance)) {
            AnalyticsHelper.recordValue("toggle_split_history", MiuiSettings.Secure.getBoolean(context.getContentResolver(), "sSpace_used", false) ? 1L : 0L);
        }
        if (AnalyticsHelper.isEnabled(SecurityCoreApplication.instance)) {
            AnalyticsHelper.recordValue("toggle_replica_app_1", Settings.Secure.getInt(context.getContentResolver(), "xspace_enabled", 0) != 0 ? 1L : 0L);
        }
        if (AnalyticsHelper.isEnabled(SecurityCoreApplication.instance)) {
            AnalyticsHelper.recordValue("toggle_replica_app_history", MiuiSettings.Secure.getBoolean(context.getContentResolver(), "xSpace_used", false) ? 1L : 0L);
        }
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackagesAsUser(0, 999);
        // A null list skips the per-package events.
        if (installedPackages != null) {
            for (PackageInfo packageInfo : installedPackages) {
                // System apps and GMS-related packages are left out. Each remaining package is
                // sent as its own event carrying a package_name map.
                if (!XSpaceAppUtils.isSystemApp(packageInfo.applicationInfo) && !XSpaceConstant.GMS_RELATED_APPS.contains(packageInfo.packageName)) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("package_name", packageInfo.packageName);
                    AnalyticsHelper.recordMap("xspace_enable_packages", hashMap);
                }
            }
        }
        String[] defaultAppKeys = XSpaceDefaultAppActivity.defaultAppKeys;
        // Reads defaultAppKeys[0] through [14], so the array must hold at least 15 keys. Each
        // key's app type is mapped to its ask type and recorded under the same event name.
        for (int i = 0; i < 15; i++) {
            AnalyticsHelper.recordValue("default_app_setting_status_click", MiuiSettings.XSpace.getAskType(context, MiuiSettings.XSpace.getSettingAppType(defaultAppKeys[i])));
        }
        ArrayList<String> apps = XSpaceAppUtils.apps;
        AnalyticsHelper.recordValue("xspace_gpg_module", XSpaceUserHandle.isAppInXSpace(context, "com.google.android.play.games") ? 1L : 0L);
        // Stops at the first GMS package not found in XSpace. isGmsPkgIncluded is true only when
        // all of them are found, and also when the set is empty. For example, with three packages
        // where the second is missing, the result is false after two checks.
        Iterator it = XSpaceConstant.GMS_RELATED_APPS.iterator();
        while (true) {
            if (it.hasNext()) {
                if (!XSpaceUserHandle.isAppInXSpace(context, (String) it.next())) {
                    isGmsPkgIncluded = false;
                    break;
                }
            } else {
                isGmsPkgIncluded = true;
                break;
            }
        }
        AnalyticsHelper.recordValue("xspace_gms_module", isGmsPkgIncluded ? 1L : 0L);
        // The second space values are recorded only when an id is found, and each call looks the
        // id up again.
        if (ScreenSizeUtils.getXSpaceUserId(context) != -10000) {
            if (AnalyticsHelper.isEnabled(SecurityCoreApplication.instance)) {
                AnalyticsHelper.recordValue("toggle_split_notishortcut1", ScreenSizeUtils.isShortcutEnabled(context, ScreenSizeUtils.getXSpaceUserId(context)) ? 1L : 0L);
            }
            if (AnalyticsHelper.isEnabled(SecurityCoreApplication.instance)) {
                int xSpaceUserId = ScreenSizeUtils.getXSpaceUserId(context);
                // Checked again because the id is looked up afresh for this value.
                if (xSpaceUserId != -10000) {
                    AnalyticsHelper.recordValue("toggle_split_password", PasswordManager.getInstance().hasPassword(xSpaceUserId) ? 1L : 0L);
                }
            }
            if (AnalyticsHelper.isEnabled(SecurityCoreApplication.instance)) {
                AnalyticsHelper.recordValue("toggle_split_noti", ScreenSizeUtils.isNotificationEnabled(context, ScreenSizeUtils.getXSpaceUserId(context)) ? 1L : 0L);
            }
            if (AnalyticsHelper.isEnabled(SecurityCoreApplication.instance)) {
                // The home shortcut is checked for user 0, not for the second space id.
                AnalyticsHelper.recordValue("toggle_split_initial_homeshortcut", ShortcutHelper.isHomeShortcutEnabled(context, 0) ? 1L : 0L);
            }
            if (AnalyticsHelper.isEnabled(SecurityCoreApplication.instance)) {
                ContactsPrivacyHelper contactsPrivacyHelper = ContactsPrivacyHelper.getInstance();
                ContentResolver contentResolver = context.getContentResolver();
                contactsPrivacyHelper.getClass();
                AnalyticsHelper.recordValue("toggle_split_private_contacts1", MiuiSettings.Global.isOpenedPrivacyContactMode(contentResolver) ? 1L : 0L);
            }
            if (AnalyticsHelper.isEnabled(SecurityCoreApplication.instance)) {
                AnalyticsHelper.recordValue("toggle_split_statusicon", MiuiSettings.Global.isOpenSecondSpaceStatusIcon(context.getContentResolver()) ? 1L : 0L);
            }
            // This is the last step, so the early return skips only the fixed encryption value,
            // which is always recorded as 0.
            if (!AnalyticsHelper.isEnabled(SecurityCoreApplication.instance)) {
                return;
            }
            AnalyticsHelper.recordValue("is_second_space_encrypt", 0L);
        }
    }
}
