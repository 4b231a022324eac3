/*
 * Decides, each time an account change is handled, whether to post the dual-app guide
 * notification. It does so only when no XSpace user exists, fewer than two guides have been shown,
 * and the interval since the last guide has passed. For each account it strips a ".login" or
 * ".account" suffix from the type and then checks two lists. For types in the dual guide list, a
 * guide is due when a different account name is seen than the one stored for that type. For types
 * in the first-login list, a guide is due the second time that type is handled. The shared
 * preferences from ScreenSizeUtils hold the per-type state, the guide count and the last guide
 * time.
 */
package com.miui.securityspace.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.provider.MiuiSettings;
import android.util.Log;

import java.util.ArrayList;

import miui.securityspace.CrossUserUtils;

import dualapp.AccountTypes;

import guide.GuideText;

import utils.ScreenSizeUtils;

public class AccountChangeService extends IntentService {
    /**
     * For this type a guide is only considered when the account name is neither of the two default
     * names tested below.
     */
    public static final String weiboAccountType = AccountTypes.WEIBO_ACCOUNT_TYPE;

    /**
     * Types, after suffix stripping, where a guide is due once a second, different account name
     * appears for the same type.
     */
    public static final ArrayList dualGuideAccounts;
    /**
     * Types where the first handling only stores a marker and the next handling with that marker
     * present makes a guide due.
     */
    public static final ArrayList firstLoginAccounts;

    static {
        ArrayList arrayList = new ArrayList();
        dualGuideAccounts = arrayList;
        arrayList.add(AccountTypes.PRIMARY_ACCOUNT_TYPE);
        dualGuideAccounts.add(AccountTypes.SECONDARY_ACCOUNT_TYPE);
        dualGuideAccounts.add("com.supercell.clashofclans");
        dualGuideAccounts.add("com.instagram.android");
        dualGuideAccounts.add("com.google.android.gms");
        dualGuideAccounts.add("com.mobile.legends");
        dualGuideAccounts.add("net.one97.paytm");
        dualGuideAccounts.add("com.google.android.play.games");
        dualGuideAccounts.add("jp.naver.line.android");
        dualGuideAccounts.add("com.twitter.android.auth");
        dualGuideAccounts.add("com.bsb.hike");
        dualGuideAccounts.add("com.google");
        ArrayList arrayList2 = new ArrayList();
        firstLoginAccounts = arrayList2;
        arrayList2.add("com.whatsapp");
        firstLoginAccounts.add("com.facebook.auth");
        firstLoginAccounts.add("com.facebook.messenger");
    }

    public AccountChangeService() {
        super("AccountChangeService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        boolean showGuide;
        Account[] accounts = AccountManager.get(getBaseContext()).getAccounts();
        if (accounts != null) {
            for (int i = 0; i < accounts.length; i++) {
                Account account = accounts[i];
                Context baseContext = getBaseContext();
                // The XSpace and quota checks run again for each account, so a guide shown for one
                // account updates the count and time seen by the next.
                if (!CrossUserUtils.hasXSpaceUser(baseContext)) {
                    // A cloud value of -1, which is also the default when none is set, means no
                    // interval was supplied.
                    long cloudDataLong = MiuiSettings.SettingsCloudData.getCloudDataLong(baseContext.getContentResolver(), "xspace_guide", "notification_interval", -1L);
                    Log.d("SecurityCoreConfig", "SecurityCoreConfig::needShowDualGuide::notificationInterval = " + cloudDataLong);
                    if (cloudDataLong == -1) {
                        // Default interval of 259200000 ms, which is 72 hours.
                        cloudDataLong = 259200000;
                    }
                    // Example: with the default interval, a guide shown one hour ago fails this
                    // test, so later accounts in the same pass cannot show another one.
                    if (ScreenSizeUtils.getPreferences().getInt("key_support_apps_dual_guide_times", 0) < 2 && System.currentTimeMillis() - ScreenSizeUtils.getPreferences().getLong("key_last_guide_time", 0L) > cloudDataLong) {
                        showGuide = true;
                    } else {
                        showGuide = false;
                    }
                    if (showGuide) {
                        String type = account.type;
                        String name = account.name;
                        Log.i("AccountChangeReceiver", "handleAccountChange: type = " + type);
                        if (type == null || name == null) {
                            Log.d("AccountChangeReceiver", "type and name can't be null");
                        } else {
                            // Strip the ".login" or ".account" suffix to get the app's account type
                            if (type.lastIndexOf(".login") == -1) {
                                if (type.lastIndexOf(".account") != -1) {
                                    // The .login check comes first, so a type carrying both
                                    // suffixes is cut at the last ".login"; for example,
                                    // "com.facebook.auth.login" becomes "com.facebook.auth".
                                    type = type.substring(0, type.lastIndexOf(".account"));
                                }
                            } else {
                                type = type.substring(0, type.lastIndexOf(".login"));
                            }
                            if ((weiboAccountType.equals(type) && !name.equals("微博") && !name.equals("Weibo")) || dualGuideAccounts.contains(type)) {
                                String previousName = ScreenSizeUtils.getPreferences().getString(type, null);
                                // The new name is stored before the comparison, so the next check
                                // is against the latest name. Example: two "com.google" accounts A
                                // then B in one pass store A and then, since A differs from B,
                                // make a guide due for B.
                                ScreenSizeUtils.getPreferences().edit().putString(type, name).commit();
                                if (previousName != null && !previousName.equals(name)) {
                                    showGuide = true;
                                } else {
                                    showGuide = false;
                                }
                            } else if (!firstLoginAccounts.contains(type)) {
                                showGuide = false;
                            } else {
                                String previousValue = ScreenSizeUtils.getPreferences().getString(type, null);
                                // The marker is written on every handling, so the first pass sees
                                // no stored value and skips, while any later pass sees the marker
                                // and shows the guide.
                                ScreenSizeUtils.getPreferences().edit().putString(type, "FIRST_LOGIN").commit();
                                if (previousValue == null || !"FIRST_LOGIN".equals(previousValue)) {
                                    showGuide = false;
                                } else {
                                    showGuide = true;
                                }
                            }
                            if (showGuide) {
                                GuideText.showDualGuideNotification(baseContext);
                                // The count is incremented and the current time is stored after
                                // each guide, which feeds the limit of two guides and the interval
                                // gate above.
                                int guideTimes = ScreenSizeUtils.getPreferences().getInt("key_support_apps_dual_guide_times", 0);
                                ScreenSizeUtils.getPreferences().edit().putInt("key_support_apps_dual_guide_times", guideTimes + 1).commit();
                                long currentTimeMillis = System.currentTimeMillis();
                                ScreenSizeUtils.getPreferences().edit().putLong("key_last_guide_time", currentTimeMillis).commit();
                            }
                        }
                        // Skips the log below, which is reached only when an XSpace user exists or
                        // the quota check fails.
                        continue;
                    }
                }
                Log.i("AccountChangeReceiver", "has XSpace user or don't show Dual guide notification");
            }
        }
    }
}
