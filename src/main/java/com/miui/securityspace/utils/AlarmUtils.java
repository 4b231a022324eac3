/*
 * Keeps a weekly analytics report going by means of a self-renewing alarm. sendTimerBroadcast
 * sends the usage and status reports and then arms a one-shot alarm that broadcasts
 * ACTION_BROADCAST_TIMER seven days later. TimingReceiver answers that broadcast by calling
 * sendTimerBroadcast again, which forms the chain. The chain continues only while a receiver from
 * getTimerReceiver is registered with getTimerIntentFilter.
 */
package com.miui.securityspace.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.miui.securitycore.analytics.AnalyticsHelper;
import com.miui.securitycore.config.SecurityCoreConfig;

public class AlarmUtils {
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which is one week.
     */
    private static final long INTERVAL_REPEAT = 7 * 24 * 60 * 60 * 1000L;

    private static final String ACTION_BROADCAST_TIMER = "com.miui.securitycore.BROADCAST_TIMER";

    /** Value returned when no second space exists. */
    private static final int USER_NULL = -10000;

    public static AlarmManager getAlarManager(final Context ctx) {
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        return mgr;
    }

    public static void sendTimerBroadcast(final Context ctx) {
        AlarmManager am = getAlarManager(ctx);
        Intent intent = new Intent(ACTION_BROADCAST_TIMER);
        // Request code 0 with the same action yields the same PendingIntent each time, so every
        // set call replaces the pending alarm rather than adding another.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // ELAPSED_REALTIME counts time spent asleep but does not wake the device, so delivery can
        // wait until the device next wakes.
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL_REPEAT, pi);

        AnalyticsHelper.trackSecondSpaceStatus(ctx);
        AnalyticsHelper.trackSSpaceUsed(ctx);
        AnalyticsHelper.trackXSpaceStatus(ctx);
        AnalyticsHelper.trackXSpaceUsed(ctx);
        // The second-space reports run only when a second space exists.
        if (SecurityCoreConfig.getSecondSpaceId(ctx) != USER_NULL) {
        AnalyticsHelper.trackNotificationStatus(ctx);
        AnalyticsHelper.trackSplitPwd(ctx);
        AnalyticsHelper.trackNotify(ctx);
        AnalyticsHelper.trackShortcut(ctx);
        AnalyticsHelper.trackPrivateContract(ctx);
        AnalyticsHelper.trackSplitIcon(ctx);
        }
    }

    public static IntentFilter getTimerIntentFilter() {
        return new IntentFilter(ACTION_BROADCAST_TIMER);
    }

    public static BroadcastReceiver getTimerReceiver() {
        return new TimingReceiver();
    }

    public static class TimingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AlarmUtils.sendTimerBroadcast(context);
        }

    }

}
