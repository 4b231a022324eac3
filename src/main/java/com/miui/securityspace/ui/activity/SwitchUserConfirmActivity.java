/*
 * Puts a password confirmation from the settings MiuiConfirmCommonPassword screen in front of a
 * switch to another user. onCreate reads the delay, the source type and the target user from the
 * intent, and finishes at once when no target is given. startConfirmLockActivity styles the
 * request according to which user is being confirmed. On success, onActivityResult schedules the
 * analytics call and the switch after mDelayTime, and it finishes in every case.
 */
package com.miui.securityspace.ui.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.miui.securitycore.R;
import com.miui.securitycore.analytics.AnalyticsHelper;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.utils.IntentExtraUtil;

import miui.os.Build;
import miui.securityspace.CrossUserUtils;

public class SwitchUserConfirmActivity extends BaseActivity {
    public static final String PREFERENCE_KEY_USER_ID = "preference_key_user_id";
    private final String TAG = "Security_PasswordConfirmActivity";
    private long mDelayTime;
    private String mFromType;
    private final int REQUEST_CODE_CONFIRM_PASSWORDS = 0;
    private SpaceManagerWrapper mSpaceManagerWrapper;
    private int mUserIdToSwitch;

    protected int onCreateContentView() {
        return 0;
    }

    protected void onCustomizeActionBar(ActionBar actionBar) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delay defaults to 300 when the extra is missing.
        this.mDelayTime = getIntent().getLongExtra("com.miui.xspace.preference_delay_time", 300);
        this.mFromType = getIntent().getStringExtra("com.miui.xspace.preference_from_type");
        this.mSpaceManagerWrapper = new SpaceManagerWrapper(this);
        Log.d("Security_PasswordConfirmActivity", "Start Password Confirm");
        this.mUserIdToSwitch = getIntent().getIntExtra("preference_key_user_id", -10000);
        // The -10000 default marks a missing extra, which leaves nothing to confirm.
        if (this.mUserIdToSwitch != -10000) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.MiuiConfirmCommonPassword"));
            intent.putExtra("businessId", "security_core_add");
            startConfirmLockActivity(this.mUserIdToSwitch, intent);
        } else {
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    private void startConfirmLockActivity(int mUserIdToConfirm, Intent intent) {
        // User 0 gets the main-space header and no forgot-password option. Other users get the
        // air-space styling when CrossUserUtils reports an air space, and otherwise the normal
        // confirm styling.
        if (mUserIdToConfirm != 0) {
            if (CrossUserUtils.isAirSpace(this.mActivity, mUserIdToConfirm)) {
                IntentExtraUtil.setAirSpaceConfirmLockStyle(this.mAppContext, intent);
            } else {
                IntentExtraUtil.setConfirmLockStyle(this.mAppContext, intent);
                // Forgot-password is offered only on non-international builds and only when
                // isProvinced returns true for that user.
                if (!Build.IS_INTERNATIONAL_BUILD && this.mSpaceManagerWrapper.isProvinced(mUserIdToConfirm)) {
                    intent.putExtra("com.android.settings.forgetPassword", true);
                }
            }
        } else {
            intent.putExtra("com.android.settings.ConfirmLockPattern.header", getResources().getString(R.string.confirm_main_space_password));
            intent.putExtra("com.android.settings.forgetPassword", false);
        }
        // Tells the settings screen whose credential to check.
        intent.putExtra("com.android.settings.userIdToConfirm", mUserIdToConfirm);
        startActivityForResult(intent, 0);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // -1 is RESULT_OK. The posted task reads mUserIdToSwitch and mFromType when it runs,
            // after mDelayTime.
            if (resultCode == -1) {
                postOnUiDelayed(new Runnable() {
                    public void run() {
                        AnalyticsHelper.trackSwitchUser(SwitchUserConfirmActivity.this.mUserIdToSwitch, SwitchUserConfirmActivity.this.mFromType);
                        SwitchUserConfirmActivity.this.mSpaceManagerWrapper.switchUser(SwitchUserConfirmActivity.this.mUserIdToSwitch);
                    }
                }, this.mDelayTime);
            }
            // The activity also finishes on a cancelled or failed check, so no empty screen is
            // left behind.
            finish();
        }
    }
}
