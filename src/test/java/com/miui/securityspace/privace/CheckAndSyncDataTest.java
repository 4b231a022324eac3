/*
 * Checks that CheckAndSyncData, in switch-out-of-security mode, copies the power_mode system
 * setting into the power profile system property and broadcasts a power mode change. When no
 * setting exists, it leaves the property alone and sends nothing. Device support is faked by
 * filling FeatureParser's static boolean map, which forgetFeatures empties after each test.
 */
package com.miui.securityspace.privace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;

import miui.util.FeatureParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CheckAndSyncDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetFeatures() {
        // A static field is not restored when the test ends, so it is nulled here to keep these
        // features out of later tests.
        ReflectionHelpers.setStaticField(FeatureParser.class, "sBooleans", null);
    }

    @Test
    public void powerModeFollowsTheSettingOnlyWhenOneIsSet() {
        HashMap<String, Boolean> features = new HashMap<>();
        features.put("support_power_mode", true);
        ReflectionHelpers.setStaticField(FeatureParser.class, "sBooleans", features);
        // The starting value differs from the setting written later, so the second check shows the
        // copy happened.
        SystemProperties.set("persist.sys.aries.power_profile", "middle");

        new CheckAndSyncData(context, CheckAndSyncData.MODE_SWITCH_OUT_SECURITY).checkData();
        assertEquals("middle", SystemProperties.get("persist.sys.aries.power_profile"));
        // With power_mode unset, the first run changes nothing and broadcasts nothing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        Settings.System.putString(context.getContentResolver(), "power_mode", "high");
        new CheckAndSyncData(context, CheckAndSyncData.MODE_SWITCH_OUT_SECURITY).checkData();
        assertEquals("high", SystemProperties.get("persist.sys.aries.power_profile"));
        // get(0) is this run's broadcast because the first run sent none.
        assertEquals("miui.intent.action.POWER_MODE_CHANGE",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
