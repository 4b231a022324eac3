/*
 * Reports space statistics from the owner user when a broadcast arrives. It first sets the
 * second-space and cloned-app used flags if either is present now. It then records presence and
 * used-flag events. Only when a second space exists does it also record the space's notification,
 * password, shortcut, privacy-contact and status-icon states.
 */
package com.miui.securitycore.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.provider.Settings;

import com.miui.securitycore.config.SecurityCoreConfig;

public class AnalyticsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //report at main user
        if (UserHandle.myUserId() != UserHandle.USER_OWNER) {
            // Other users return at once, so only the owner user reports.
            return;
        }

        // The flags are only ever set to true here, so once a space has been seen it stays
        // reported as used.
        int secondSpaceId = SecurityCoreConfig.getSecondSpaceId(context);
        if (secondSpaceId != -10000) {
            SecurityCoreConfig.setSSpaceUsed(context, true);
        }
        int xSpaceStatus = Settings.Secure.getInt(context.getContentResolver(), "xspace_enabled", 0);
        if (xSpaceStatus != 0) {
            SecurityCoreConfig.setXSpaceUsed(context, true);
        }

        // Runs after the flags are set so that the used events include the current state.
        AnalyticsHelper.trackSecondSpaceStatus(context);
        AnalyticsHelper.trackSSpaceUsed(context);
        AnalyticsHelper.trackXSpaceStatus(context);
        AnalyticsHelper.trackXSpaceUsed(context);

        // Reads the id again; the same -10000 marker gates the detailed settings.
        if (SecurityCoreConfig.getSecondSpaceId(context) != -10000) {
            AnalyticsHelper.trackNotificationStatus(context);
            AnalyticsHelper.trackSplitPwd(context);
            AnalyticsHelper.trackNotify(context);
            AnalyticsHelper.trackShortcut(context);
            AnalyticsHelper.trackPrivateContract(context);
            AnalyticsHelper.trackSplitIcon(context);
        }
    }

}
