/*
 * Robolectric tests for the kid-mode service. A kid user with id 11 is registered through the
 * `kid_user_id` secure setting, and two launchable apps are installed before each test. The first
 * test starts the service and checks four things: its foreground notification, which apps stay
 * enabled, and two gesture settings. The second test sends the removal broadcast and checks that
 * the kid user is deleted and the removal screen is started. The `@Before` setup must run before
 * the service is created, so the service can find the user and the apps.
 */
package com.miui.securityspace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.UserManager;
import android.provider.Settings;

import com.miui.securitycore.R;
import com.miui.securityspace.ui.activity.RemoveUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KidModeSpaceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();

    @Before
    public void kidSpace() {
        // Adds user 11 with flags 0. The secure setting on the next line points the service at
        // this user.
        shadowOf(app.getSystemService(UserManager.class)).addUser(11, "kid", 0);
        Settings.Secure.putInt(app.getContentResolver(), "kid_user_id", 11);
        // Each package gets a `.Main` activity with a MAIN/LAUNCHER filter, so both count as
        // launchable apps. The test then expects the game to be disabled and the camera to keep
        // its default state.
        for (String pkg : new String[] {"com.example.game", "com.android.camera"}) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(pm).addActivityIfNotPresent(main);
            // An anonymous `IntentFilter` subclass whose instance initializer adds the launcher
            // category.
            shadowOf(pm).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN) {{
                addCategory(Intent.CATEGORY_LAUNCHER);
            }});
        }
    }

    @Test
    public void keepsTheKidSpaceToItsWhitelistInTheForeground() {
        // Set to 1 beforehand, so reading 0 afterwards shows the service wrote the setting.
        Settings.Secure.putInt(app.getContentResolver(), "full_screen_gesture_open", 1);
        KidModeSpaceService service = Robolectric.setupService(KidModeSpaceService.class);

        assertEquals(10008, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.kid_mode_label), shadowOf(service)
                .getLastForegroundNotification().extras.getString("android.title"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER,
                pm.getApplicationEnabledSetting("com.example.game"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getApplicationEnabledSetting("com.android.camera"));
        // Passing -1 as the default to both reads separates "written as 0" and "written as 1" from
        // "never written".
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "full_screen_gesture_open", -1));
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "force_fsg_nav_bar", -1));
    }

    @Test
    public void removalBroadcastRemovesTheKidUserWhileTheOwnerIsInFront() {
        Robolectric.setupService(KidModeSpaceService.class);
        // Granted before sending, so the broadcast goes out from an app that holds the kid-space
        // permission.
        shadowOf(app).grantPermissions("com.miui.securitycore.permission.KID_SPACE");
        app.sendBroadcast(new Intent("com.miui.securityadd.remove.kidspace.action"));
        // Broadcast receivers run on the main looper. Idling it delivers the broadcast before the
        // assertions run.
        ShadowLooper.idleMainLooper();

        assertNull(app.getSystemService(UserManager.class).getUserInfo(11));
        // The default passed to `getInt` is 0. Reading -10000 therefore shows the setting was
        // rewritten, not deleted.
        assertEquals(-10000, Settings.Secure.getInt(app.getContentResolver(), "kid_user_id", 0));
        assertEquals(RemoveUserActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
