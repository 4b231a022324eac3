/*
 * Opens the details screen for a space user and then always finishes itself. The user comes from
 * the EXTRA_USER_HANDLE extra, or, when that extra is absent, from the current user, but only if
 * CrossUserUtils reports the current user as an air space; otherwise nothing is started.
 */
package com.miui.securityspace.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import com.miui.securityspace.SpaceManagerWrapper;

import miui.securityspace.CrossUserUtils;

public class AirSpaceSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int userId = getIntent().getIntExtra(Intent.EXTRA_USER_HANDLE, UserHandle.USER_NULL);

        if (userId != UserHandle.USER_NULL || CrossUserUtils.isAirSpace(this, UserHandle.myUserId())) {
            if (userId == UserHandle.USER_NULL) {
                userId = UserHandle.myUserId();
            }
            SpaceManagerWrapper spaceManagerWrapper = new SpaceManagerWrapper(this);
            Intent spaceIntent = spaceManagerWrapper.getSpaceDetailsIntent(spaceManagerWrapper
                    .getUserHandleFor(userId));
            // A null intent from the wrapper still finishes the activity, so no empty screen is
            // left behind.
            if (spaceIntent != null) {
                startActivity(spaceIntent);
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }
}
