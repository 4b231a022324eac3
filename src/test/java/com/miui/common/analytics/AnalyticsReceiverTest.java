/*
 * Sends the timer broadcast to AnalyticsReceiver twice against shared Settings and a static event
 * list. While data uploading is off, it expects no events and no xSpace_used flag. Once uploading
 * is on, it expects the dual-app toggle events and the flag.
 */
package com.miui.common.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.xiaomi.mistatistic.sdk.CustomSettings;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void timerReportsDualAppsUseOnlyWhenStatisticsAreOn() {
        Settings.Secure.putInt(app.getContentResolver(), "xspace_enabled", 1);
        CustomSettings.setDataUploadingEnabled(false);
        // EVENTS is static and outlives each broadcast, so it is emptied first for the isEmpty
        // check to prove anything.
        MiStatInterface.EVENTS.clear();
        new AnalyticsReceiver().onReceive(app, new Intent("com.miui.securitycore.BROADCAST_TIMER"));
        assertTrue(MiStatInterface.EVENTS.isEmpty());
        // xspace_enabled is already 1, so a zero flag here means the receiver skipped its work
        // because uploading was off.
        assertFalse(Settings.Secure.getInt(app.getContentResolver(), "xSpace_used", 0) != 0);

        CustomSettings.setDataUploadingEnabled(true);
        new AnalyticsReceiver().onReceive(app, new Intent("com.miui.securitycore.BROADCAST_TIMER"));
        assertTrue(Settings.Secure.getInt(app.getContentResolver(), "xSpace_used", 0) != 0);
        assertTrue(MiStatInterface.EVENTS.contains("com.miui.securitycore/toggle_replica_app_1=1"));
        assertTrue(MiStatInterface.EVENTS.contains("com.miui.securitycore/toggle_replica_app_history=1"));
        // Only replica-app events are expected, and no split-password event may appear anywhere in
        // the list.
        assertFalse(MiStatInterface.EVENTS.toString().contains("toggle_split_password"));
    }
}
