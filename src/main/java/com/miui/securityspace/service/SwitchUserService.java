/*
 * Started service that switches the device to another user, going through a password step when the
 * target needs one. onCreate collapses the status bar panels and creates the space wrapper.
 * onStartCommand reads the delay, source type and target user from the intent, picks a target,
 * calls checkPasswordBeforeSwitch once at most and stops itself. That method does one of three
 * things: opens the forced password setup screen, opens a confirmation screen that receives the
 * delay and source type, or switches directly and records the switch.
 */
package com.miui.securityspace.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;

import com.miui.securitycore.analytics.AnalyticsHelper;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.ui.activity.SwitchUserConfirmActivity;
import com.miui.securityspace.ui.activity.UserPasswordInitActivity;

import miui.securitycenter.utils.SecurityCenterHelper;
import miui.securityspace.CrossUserUtils;

public class SwitchUserService extends Service {
    public static final String ACTION_TO_CHANGE_USER = "com.miui.xspace.TO_CHANGE_USER";
    public static final String DEFAULT_FROM_TYPE = "others";
    public static final long DELAY_TIME_DEFAULT = 300;
    private static final String KEY_SPACE_INITIALIZED = "space_initialized";
    public static final String PARAMS_TARGET_USER_ID = "params_target_user_id";
    public static final String PREFERENCE_DELAY_TIME = "com.miui.xspace.preference_delay_time";
    public static final String PREFERENCE_FROM_TYPE = "com.miui.xspace.preference_from_type";
    private static final String TAG = "SecurityCodeAdd_SwitchUserService";
    private long mDelayTime;
    /**
     * Kept across starts: a later intent without the source type extra reuses the last value seen.
     */
    private String mFromType = DEFAULT_FROM_TYPE;
    private SpaceManagerWrapper mSpaceManagerWrapper;
    /**
     * -10000 means the intent named no target user.
     */
    private int mTargetUserId = -10000;

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        SecurityCenterHelper.collapseStatusPanels(getApplicationContext());
        this.mSpaceManagerWrapper = new SpaceManagerWrapper(this);
    }

    /**
     * With no target extra, user 0 switches to the id stored in the second_user_id secure setting
     * and does nothing if none is stored; any other user switches back to 0. For example, running
     * as user 10 with no extra targets user 0.
     */
    public int onStartCommand(Intent pendingIntent, int flags, int startId) {
        // Defaults to 300 when absent; it is only passed on to the confirmation screen.
        this.mDelayTime = pendingIntent.getLongExtra(PREFERENCE_DELAY_TIME, DELAY_TIME_DEFAULT);
        if (pendingIntent.hasExtra(PREFERENCE_FROM_TYPE)) {
            this.mFromType = pendingIntent.getStringExtra(PREFERENCE_FROM_TYPE);
        }
        this.mTargetUserId = pendingIntent.getIntExtra(PARAMS_TARGET_USER_ID, -10000);
        if (this.mTargetUserId != -10000) {
            checkPasswordBeforeSwitch(this.mTargetUserId);
        } else {
            int userId = UserHandle.myUserId();
            if (userId == 0) {
                int toUserId = Settings.Secure.getInt(getContentResolver(), "second_user_id", -10000);
                if (toUserId != -10000) {
                    checkPasswordBeforeSwitch(toUserId);
                }
            } else {
                checkPasswordBeforeSwitch(0);
            }
        }
        UserManager manager = (UserManager) getSystemService("user");
        stopSelf();
        return super.onStartCommand(pendingIntent, flags, startId);
    }

    private void checkPasswordBeforeSwitch(int userId) {
        // A forced password change in an air space comes before the ordinary secure check. Only
        // targets that are not secure are switched here without showing a screen.
        if (CrossUserUtils.isAirSpace(this, userId) && SecurityCoreConfig.isForceChangePassword(this, userId)) {
            Intent intent = new Intent(this, UserPasswordInitActivity.class);
            intent.putExtra("preference_key_user_id", userId);
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which an activity started from a service
            // context needs.
            intent.addFlags(268435456);
            startActivity(intent);
        } else if (this.mSpaceManagerWrapper.isSecure(userId)) {
            Intent intent2 = new Intent(this, SwitchUserConfirmActivity.class);
            intent2.addFlags(268435456);
            intent2.putExtra("preference_key_user_id", userId);
            intent2.putExtra(PREFERENCE_DELAY_TIME, this.mDelayTime);
            intent2.putExtra(PREFERENCE_FROM_TYPE, this.mFromType);
            startActivity(intent2);
        } else {
            this.mSpaceManagerWrapper.switchUser(userId);
            // Records the switch with the source type, which defaults to others.
            AnalyticsHelper.trackSwitchUser(userId, this.mFromType);
        }
    }
}
