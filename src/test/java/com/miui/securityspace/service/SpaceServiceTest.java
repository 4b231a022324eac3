/*
 * With user 10 registered as the second space and the package binder service in place, starting
 * `SpaceService` must bring it to the foreground. The notification must have id 10000 and the
 * second-space title, and an alarm must be scheduled. The package service object is shared with
 * `SecondSpaceServiceTest`.
 */
package com.miui.securityspace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.pm.IPackageManager;
import android.os.UserManager;
import android.provider.Settings;

import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class SpaceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onBootTheOwnerGetsTheSwitchNotificationAndTheWeeklyAlarm() {
        shadowOf(app.getSystemService(UserManager.class)).addUser(10, "security space", 0);
        Settings.Secure.putInt(app.getContentResolver(), "second_user_id", 10);
        // Registered before `setupService`, so the service finds a package binder when it starts.
        ShadowServiceManager.addBinderService("package", IPackageManager.class,
                new SecondSpaceServiceTest.PackageService());
        SpaceService service = Robolectric.setupService(SpaceService.class);

        assertEquals(10000, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.secondSpace), notification.extras.getString(Notification.EXTRA_TITLE));
        // Checks only that some alarm was scheduled. Its time and interval are not checked.
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }
}
