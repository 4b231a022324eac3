/*
 * Reconciles two settings between the owner (user 0) and the second space when the user switches
 * into or out of it. The constructor fixes the switch direction and reads the second space's id
 * from the owner's secure setting "second_user_id". checkData then runs the power-mode check and
 * then the upload-log check. The power profile system property is made to match the calling user's
 * power_mode setting, and a change broadcast goes to the side being switched to. The upload-log
 * preference is copied into the calling user's own setting, from the owner when switching in and
 * from the second space when switching out.
 */
package com.miui.securityspace.privace;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;

import miui.os.Build;
import miui.util.FeatureParser;

public class CheckAndSyncData {
    private Context mContext;
    private ContentResolver mResolver;
    /**
     * USER_NULL (-10000) means no second space id is stored; checkUploadBug then does nothing.
     */
    private int mSecurityUserId = USER_NULL;
    private int mSwitchMode = MODE_NULL;
    private static final int USER_OWNER = 0;
    private static final int USER_NULL = -10000;
    private static final String TAG = "CheckAndSyncData";

    static final private int MODE_NULL = -1;
    static final public int MODE_SWITCH_IN_SECURITY = 0;
    static final public int MODE_SWITCH_OUT_SECURITY = 1;

    public CheckAndSyncData(Context context, int mode) {
        mContext = context;
        mSwitchMode = mode;
        // Read once, so a space created or removed after construction is not seen by this
        // instance.
        mSecurityUserId = getSecurityUserId();
        mResolver = mContext.getContentResolver();
    }

    public void checkData() {
        checkPowerMode();
        checkUploadBug();
    }

    /**
     * check current power mode value.
     */
    private void checkPowerMode() {
        // Devices that don't declare support_power_mode skip the power sync entirely.
        boolean mIsPowerModeSupport = FeatureParser.getBoolean("support_power_mode", false);
        if (mIsPowerModeSupport) {
            // A property that was never set reads as "middle", so a stored setting of "middle"
            // causes no sync.
            String curMode = SystemProperties.get("persist.sys.aries.power_profile",
                    "middle");
            String settingMode = Settings.System.getString(mResolver,
                    "power_mode");
            // An unset power_mode has nothing to sync.
            if (settingMode != null && !curMode.equals(settingMode)) {
                syncPowerMode(settingMode);
            }
        }
    }

    private void syncPowerMode(String value) {
        SystemProperties.set("persist.sys.aries.power_profile", value);
        Intent intent = new Intent("miui.intent.action.POWER_MODE_CHANGE");
        // Switching in notifies the second space's user; any other mode notifies the owner.
        mContext.sendBroadcastAsUser(intent, mSwitchMode == MODE_SWITCH_IN_SECURITY
                ? new UserHandle(mSecurityUserId) : new UserHandle(USER_OWNER));
    }

    private int getSecurityUserId() {
        return Settings.Secure.getIntForUser(mContext.getContentResolver(),
                "second_user_id", USER_NULL, USER_OWNER);
    }

    /**
     * check upload_log_pref value.
     */
    private void checkUploadBug() {
        // if there is only one user, we don't sync data.
        if (mSecurityUserId == USER_NULL) {
            return;
        }
        // Both sides fall back to 1 on development builds and 0 otherwise, so a preference missing
        // on both sides compares equal and nothing is written.
        int upload_log_default = Build.IS_DEVELOPMENT_VERSION ? 1 : 0;
        if (mSwitchMode == MODE_SWITCH_IN_SECURITY) {
            int valueInOwnerSpace = Settings.Secure.getIntForUser(mResolver,
                    "upload_log_pref", upload_log_default, USER_OWNER);
            int valueInSecuritySpace = Settings.Secure.getInt(mResolver,
                    "upload_log_pref", upload_log_default);
            if (valueInSecuritySpace != valueInOwnerSpace) {
                syncUploadBug(valueInOwnerSpace);
            }
        } else {
            int valueInOwnerSpace = Settings.Secure.getInt(mResolver,
                    "upload_log_pref", upload_log_default);
            int valueInSecuritySpace = Settings.Secure.getIntForUser(mResolver,
                    "upload_log_pref", upload_log_default, mSecurityUserId);
            if (valueInSecuritySpace != valueInOwnerSpace) {
                syncUploadBug(valueInSecuritySpace);
            }
        }
    }

    /**
     * Writes only for the user whose context owns the resolver; the other side is read, never
     * written.
     */
    private void syncUploadBug(int value) {
        Settings.Secure.putInt(mResolver, "upload_log_pref", value);
    }
}
