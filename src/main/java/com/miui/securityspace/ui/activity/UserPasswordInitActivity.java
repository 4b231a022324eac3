/*
 * Forces a new password for the user given by "preference_key_user_id". onCreate mounts that
 * user's encrypted space when isSecure reports false, shows a reset notice and launches the
 * SET_NEW_PASSWORD action for the user. On RESULT_OK, onActivityResult marks the forced change as
 * finished and shows a success toast. The activity finishes whatever the result.
 */
package com.miui.securityspace.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.miui.securitycore.R;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securityspace.SpaceManagerWrapper;

import miui.securityspace.SecuritySpaceEcryptManager;

public class UserPasswordInitActivity extends BaseActivity {
    private static final int REQUEST_CODE_SET_PASSWORD = 0;
    private static final String TAG = "UserPasswordInitActivity";
    private int mUserId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpaceManagerWrapper mSpaceManagerWrapper = new SpaceManagerWrapper(this.mActivity);
        this.mUserId = getIntent().getIntExtra("preference_key_user_id", -10000);
        if (!mSpaceManagerWrapper.isSecure(this.mUserId)) {
            SecuritySpaceEcryptManager.spaceEcryptfsMount(this.mUserId, 0, null);
        }
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.mActivity, this.mActivity.getResources().getString(R.string.need_reset_passwd), 0).show();
        Intent intent = new Intent();
        intent.setAction("android.app.action.SET_NEW_PASSWORD");
        intent.putExtra("user_id_to_set_password", this.mUserId);
        startActivityForResult(intent, 0);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked here; the only request this activity starts uses code 0.
        if (resultCode == -1) {
            SecurityCoreConfig.setForceChangePasswordFinish(this.mActivity, this.mUserId);
            Toast.makeText(this.mActivity, this.mActivity.getResources().getString(R.string.reset_passwd_success), 0).show();
        }
        finish();
    }
}
