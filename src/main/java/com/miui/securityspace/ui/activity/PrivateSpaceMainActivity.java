/*
 * Hosts the private-space main fragment for the owner user and the second-space settings fragment
 * for any other user. On creation, a non-owner user whose guide-shown flag is set is redirected to
 * GuideStartActivity, and this activity is finished.
 */
package com.miui.securityspace.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import com.miui.common.base.ui.BaseFragmentActivity;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securityspace.ui.fragment.PrivateSpaceMainFragment;
import com.miui.securityspace.ui.fragment.SecondSpaceSettingsFragment;

public class PrivateSpaceMainActivity extends BaseFragmentActivity {

    @Override
    public Fragment onCreateFragment() {
        if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
            return new PrivateSpaceMainFragment();
        } else {
            return new SecondSpaceSettingsFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The redirect applies only to non-owner users; the owner always stays here.
        if (UserHandle.myUserId() != UserHandle.USER_OWNER) {
            if (SecurityCoreConfig.isHasShowGuide(this)) {
                final Intent intent = new Intent(this, GuideStartActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
