/*
 * Starts AirSpaceService for user 12, which has an airspace_url secure setting. The test checks
 * that the service went to the foreground with notification 10007 and that its AIDL binder lists
 * user 12 among the air-space users.
 */
package com.miui.securityspace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.UserManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AirSpaceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAirSpaceGetsTheNavigationNotificationAndIsListed() throws Exception {
        shadowOf(app.getSystemService(UserManager.class)).addUser(12, "air", 0);
        // The URL is written only for user 12, the user the binder is then expected to list.
        Settings.Secure.putStringForUser(app.getContentResolver(), "airspace_url", "http://127.0.0.1/space", 12);
        Intent intent = new Intent(app, AirSpaceService.class);
        // create() alone does not call onStartCommand; startCommand(0, 1) runs it with no flags
        // and start id 1.
        AirSpaceService service = Robolectric.buildService(AirSpaceService.class, intent).create().startCommand(0, 1).get();

        assertEquals(10007, shadowOf(service).getLastForegroundNotificationId());
        // The binder returned by onBind is wrapped with Stub.asInterface to reach
        // getAirSpaceUsers.
        IAirSpaceService binder = IAirSpaceService.Stub.asInterface(service.onBind(intent));
        // The host keeps one Settings table for all users, so the owner reads as an air space too.
        assertTrue(binder.getAirSpaceUsers().stream().anyMatch(user -> user.id == 12));
    }
}
