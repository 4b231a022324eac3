/*
 * Checks the periodic timer broadcast: handling it re-arms an elapsed-realtime alarm one week
 * ahead and records statistics events, more of them when a second space exists. The helper timer()
 * sends the broadcast and counts the events recorded in MiStatInterface.EVENTS. Uploading is
 * switched off after each test because CustomSettings is static.
 */
package com.miui.securityspace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.xiaomi.mistatistic.sdk.CustomSettings;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call enables uploading and empties the event list first, so the returned count covers
     * only this one broadcast.
     */
    private int timer() {
        CustomSettings.setDataUploadingEnabled(true);
        MiStatInterface.EVENTS.clear();
        app.sendBroadcast(new Intent("com.miui.securitycore.BROADCAST_TIMER"));
        // The broadcast is delivered through the main looper, so idling it runs the receiver
        // before the count is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return MiStatInterface.EVENTS.size();
    }

    @Test
    public void weeklyTimerReArmsAndRecordsMoreWithASecondSpace() {
        app.registerReceiver(AlarmUtils.getTimerReceiver(), AlarmUtils.getTimerIntentFilter());
        int withoutSpace = timer();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // 7 * 24 * 3600 * 1000 is 604,800,000 ms, one week. The equality holds because the
        // Robolectric clock does not move on its own between scheduling and this check.
        assertEquals(SystemClock.elapsedRealtime() + 7 * 24 * 3600 * 1000L, alarm.getTriggerAtMs());

        // A non-zero second_user_id marks a second space, and the later count must exceed the one
        // taken without it.
        Settings.Secure.putInt(app.getContentResolver(), "second_user_id", 10);
        assertTrue(timer() > withoutSpace);
    }

    @After
    public void statsOff() {
        CustomSettings.setDataUploadingEnabled(false);
    }
}
