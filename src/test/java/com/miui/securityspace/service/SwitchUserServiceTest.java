/*
 * Tests `SwitchUserService` with user 10 registered as the second space. If the target user has a
 * secure lock, the service must start the confirmation activity with the user id and the default
 * from-type, stay on user 0, and stop itself. With no target extra, it must switch straight to
 * user 10 without starting any activity.
 */
package com.miui.securityspace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.UserManager;
import android.provider.Settings;

import com.miui.securityspace.ui.activity.SwitchUserConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchUserServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void secondSpace() {
        // Runs before each test. The second-space setting tells the service which user to switch
        // to when no target is given.
        shadowOf(app.getSystemService(UserManager.class)).addUser(10, "security space", 0);
        Settings.Secure.putInt(app.getContentResolver(), "second_user_id", 10);
    }

    private SwitchUserService start(Intent intent) {
        // Runs `onCreate` and one `onStartCommand` with flags 0 and start id 1, then returns the
        // instance.
        return Robolectric.buildService(SwitchUserService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void aSecureTargetAsksForItsPasswordFirst() {
        // Marks user 10 as secure, so switching to it needs the password first.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(10, true);
        SwitchUserService service = start(new Intent(SwitchUserService.ACTION_TO_CHANGE_USER)
                .putExtra(SwitchUserService.PARAMS_TARGET_USER_ID, 10));

        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(SwitchUserConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(10, confirm.getIntExtra("preference_key_user_id", -1));
        assertEquals(SwitchUserService.DEFAULT_FROM_TYPE,
                confirm.getStringExtra(SwitchUserService.PREFERENCE_FROM_TYPE));
        // User 0 is still current, so no switch happens before the password is confirmed.
        assertEquals(0, ActivityManager.getCurrentUser());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withNoTargetTheOwnerSwitchesToTheSecondSpace() {
        // No `PARAMS_TARGET_USER_ID` extra is set, so the target comes from the `second_user_id`
        // setting, which is 10.
        start(new Intent(SwitchUserService.ACTION_TO_CHANGE_USER));
        assertEquals(10, ActivityManager.getCurrentUser());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
