/*
 * Covers the maintenance mode provider, boot receiver, MmService and MmNotificationService against
 * Robolectric's user, power and notification shadows. A proxy registered as the "package" binder
 * reports only com.android.contacts as available. It records every other call in calls as "method
 * first-argument user", so a test can assert the exact order of package changes. Tests add user
 * 110 named "Maintenance mode" whenever it must exist, and set the process uid to choose which
 * user the code runs as. System properties sys.maintenance_mode and
 * persist.sys.maintenance_mode_error select the service and boot paths.
 */
package com.miui.maintenancemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.UserManager;

import com.miui.maintenancemode.model.MaintenanceModeProvider;
import com.miui.maintenancemode.notification.MmNotificationService;
import com.miui.maintenancemode.receiver.MmBootReceiver;
import com.miui.maintenancemode.service.MmService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import android.content.pm.IPackageManager;
import android.os.IUserManager;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;

import camerafile.CameraFileHelper;
import database.MaintenanceDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceServicesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final UserManager userManager = app.getSystemService(UserManager.class);
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** The package manager's calls for the maintenance user, as "method first-argument user". */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void fakePackageService() {
        // The proxy is registered before any test code runs, so every package manager binder call
        // in the code under test reaches it.
        IPackageManager packageManager = (IPackageManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPackageManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("isPackageAvailable")) {
                        // Only contacts counts as available, so it is the only package the
                        // expected calls name.
                        return args[0].equals("com.android.contacts");
                    }
                    // asBinder is answered with null and left out of calls, so the list holds only
                    // the calls the test checks.
                    if (method.getName().equals("asBinder")) {
                        return null;
                    }
                    // For each call asserted later, the user id is the second-to-last argument, so
                    // args[args.length - 2] is recorded as the user.
                    calls.add(method.getName() + " " + args[0] + " " + args[args.length - 2]);
                    return null;
                });
        ShadowServiceManager.addBinderService("package", IPackageManager.class, packageManager);
    }

    /**
     * Each call builds a new set of the four camera columns; the file line expected below lists
     * them in this insertion order.
     */
    private static ContentValues record() {
        ContentValues values = new ContentValues();
        values.put("ROM_VERSION", "V1");
        values.put("ERROR_ID", 7);
        values.put("DATE_TIME", "2026-12-17 21:00");
        values.put("CAMERA_ID", 1);
        return values;
    }

    @Test
    public void providerInsertWritesTheCameraFileOrElseTheCameraRow() throws Exception {
        MaintenanceModeProvider provider = Robolectric.setupContentProvider(MaintenanceModeProvider.class, "com.miui.maintenancemode.provider");
        Uri uri = Uri.parse("content://com.miui.maintenancemode.provider/camera");

        // Points the static file path into the temporary folder, so the first insert writes there
        // and returns the same uri.
        CameraFileHelper.cameraFile = new File(tmp.getRoot(), "maintenance_mode/camera_info");
        assertEquals(uri, provider.insert(uri, record()));
        // The file holds KEY=value pairs joined by semicolons in insertion order, ended by a
        // newline.
        assertEquals("ROM_VERSION=V1;ERROR_ID=7;DATE_TIME=2026-12-17 21:00;CAMERA_ID=1\n",
                new String(Files.readAllBytes(CameraFileHelper.cameraFile.toPath())));

        // A file that cannot be written falls back to the camera table.
        CameraFileHelper.cameraFile = new File("/proc/no/camera_info");
        provider.insert(uri, record());
        // Only the second insert reaches the table, so exactly one row with its values is
        // expected.
        try (Cursor cursor = new MaintenanceDatabaseHelper(app, 0).getReadableDatabase()
                .query("camera", new String[]{"ROM_VERSION", "ERROR_ID", "CAMERA_ID"}, null, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("V1", cursor.getString(0));
            assertEquals(7, cursor.getInt(1));
        }
        // query, update and delete must each throw SecurityException; fail() runs only if a call
        // returns normally.
        for (Runnable refused : new Runnable[]{
                () -> provider.query(uri, null, null, null, null),
                () -> provider.update(uri, record(), null, null),
                () -> provider.delete(uri, null, null)}) {
            try {
                refused.run();
                fail();
            } catch (SecurityException expected) {
            }
        }
    }

    @Test
    public void ownerBootSwitchesIntoTheMaintenanceUser() {
        // No user 110 exists yet, so boot starts no service.
        new MmBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(userManager).addUser(110, "Maintenance mode", 0);
        // Once user 110 exists, boot as the owner switches the current user to it.
        new MmBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(110, android.app.ActivityManager.getCurrentUser());

        // With the error property set, the next boot starts MmNotificationService carrying the
        // MAINTENANCE_MODE_ERROR extra.
        SystemProperties.set("persist.sys.maintenance_mode_error", "true");
        new MmBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MmNotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals("MAINTENANCE_MODE_ERROR", started.getStringExtra("notification_error"));
    }

    @Test
    public void maintenanceUserBootSetsTheUserUp() {
        shadowOf(userManager).addUser(110, "Maintenance mode", 0);
        // Runs the receiver as app id 1000 in user 110 (11001000 = 110 * 100000 + 1000), the
        // maintenance user's setup path.
        ShadowProcess.setUid(110 * 100000 + 1000);
        new MmBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(notifications).getNotification(100010));
        // List equality checks the calls and their order: the provision DefaultActivity component
        // setting, the contacts application setting, then deleting contacts, all for user 110.
        assertEquals(List.of(
                "setComponentEnabledSetting ComponentInfo{com.android.provision/com.android.provision.activities.DefaultActivity} 110",
                "setApplicationEnabledSetting com.android.contacts 110",
                "deletePackageAsUser com.android.contacts 110"), calls);
    }

    @Test
    public void mmServiceRebootsIntoARequestedModeAndRemovesALeftOne() {
        shadowOf(userManager).addUser(110, "Maintenance mode", 0);
        // Without sys.maintenance_mode the service removes the left user 110 and does not reboot.
        Robolectric.buildService(MmService.class).create().startCommand(0, 1);
        assertNull(userManager.getUserInfo(110));
        assertEquals(0, shadowOf(app.getSystemService(PowerManager.class)).getTimesRebooted());

        shadowOf(userManager).addUser(110, "Maintenance mode", 0);
        // With the property true the user is kept, and the device reboots once with reason
        // "maintenance_mode".
        SystemProperties.set("sys.maintenance_mode", "true");
        Robolectric.buildService(MmService.class).create().startCommand(0, 1);
        assertNotNull(userManager.getUserInfo(110));
        assertEquals(java.util.List.of("maintenance_mode"), shadowOf(app.getSystemService(PowerManager.class)).getRebootReasons());
    }

    @Test
    public void mmServiceLeavesNoUserAndDoesNotRebootWhenTheNewUserIsNotTheMaintenanceUser() {
        // The host's user service plays one that gives the new user the next free id, 10.
        ReflectionHelpers.setField(userManager, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IUserManager.class}, (proxy, method, args) -> method.getName().equals("createUserWithThrow")
                        ? userManager.getUserInfo(shadowOf(userManager).addUser(10, (String) args[0], (Integer) args[2]).getIdentifier()) : null));
        SystemProperties.set("sys.maintenance_mode", "true");
        Robolectric.buildService(MmService.class).create().startCommand(0, 1);
        // The new user is 10, not 110, so the service removes it and skips the reboot.
        assertNull(userManager.getUserInfo(10));
        assertEquals(0, shadowOf(app.getSystemService(PowerManager.class)).getTimesRebooted());
    }

    @Test
    public void errorNotificationRemovesMaintenanceMode() throws Exception {
        shadowOf(userManager).addUser(110, "Maintenance mode", 0);
        SystemProperties.set("persist.sys.maintenance_mode_error", "true");
        Intent intent = new Intent().putExtra("notification_error", "MAINTENANCE_MODE_ERROR");
        Robolectric.buildService(MmNotificationService.class, intent).create().startCommand(0, 1);
        // Polls up to 100 times 50 ms, five seconds in all, since the notification may not exist
        // when startCommand returns; the loop ends as soon as it appears.
        for (int i = 0; i < 100 && shadowOf(notifications).getNotification(100012) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(shadowOf(notifications).getNotification(100012));
        assertNull(userManager.getUserInfo(110));
        // A default of true means an unset property fails too, so the property must have been
        // written as false.
        assertTrue(!SystemProperties.getBoolean("persist.sys.maintenance_mode_error", true));
        // Drains anything the service posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
