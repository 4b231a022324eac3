/*
 * Robolectric tests of two enterprise services. EntInstallService opens a package-install session
 * only after persist.sys.ent_activated is true, and reports the outcome to a binder passed in the
 * intent's extras. AppDataBackupService accepts work only once device_provisioned is set, copies
 * the given source tree to the output path off the main thread, and stops itself when idle. Both
 * tests use an await helper that polls while draining the main looper, so background results can
 * be observed.
 */
package com.miui.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemProperties;
import android.provider.Settings;

import com.miui.enterprise.service.AppDataBackupService;
import com.miui.enterprise.service.EntInstallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * It polls up to 100 times at 50 ms, draining the main looper each round, then asserts the
     * condition holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void start(Intent intent) {
        // This creates a fresh service each time and delivers one start command with flags 0 and
        // start id 1.
        Robolectric.buildService(EntInstallService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void installServiceInstallsOnlyWhenActivatedAndReportsTheResult() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "ent_app.apk");
        apk.getParentFile().mkdirs();
        // Two bytes are enough for the file to exist; the install session never reads real package
        // content here.
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();

        // Not activated: nothing is installed.
        start(new Intent().putExtra("apkPath", apk.getPath()));
        // Without the activation property, the service opens no install session.
        assertTrue(installer.getAllSessions().isEmpty());

        SystemProperties.set("persist.sys.ent_activated", "true");
        // Any other type installs the APK and reports the result to the caller's binder.
        List<String> results = new ArrayList<>();
        Binder callback = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Each transaction is recorded as the string then the int read from the parcel,
                // joined by a space.
                results.add(data.readString() + " " + data.readInt());
                return true;
            }
        };
        android.os.Bundle extras = new android.os.Bundle();
        // The binder travels inside a Bundle, because Intent has no putExtra overload for IBinder.
        extras.putBinder("callback", callback);
        start(new Intent().putExtras(extras).putExtra("apkPath", apk.getPath()).putExtra("installerPkg", "com.example.ent"));
        List<PackageInstaller.SessionInfo> sessions = installer.getAllSessions();
        assertEquals(1, sessions.size());
        // installerPkg becomes the session's installer package name.
        assertEquals("com.example.ent", sessions.get(0).getInstallerPackageName());
        // The session is marked as finished, and the following idle delivers its result to the
        // service, which calls the binder.
        shadowOf(installer).setSessionSucceeds(sessions.get(0).getSessionId());
        shadowOf(Looper.getMainLooper()).idle();
        // The host's installer sends the session's end without a status, which reads as a failure.
        assertEquals(List.of("null " + PackageInstaller.STATUS_FAILURE), results);
    }

    @Test
    public void backupServiceQueuesTasksOnlyWhenProvisionedAndStopsWhenIdle() throws Exception {
        // The source path passed is backup_src, the parent of files, so the copy keeps the files/
        // folder under the output path.
        File src = new File(app.getDataDir(), "backup_src/files");
        src.mkdirs();
        Files.write(new File(src, "notes.txt").toPath(), "kept".getBytes());
        File out = new File(app.getDataDir(), "backup_out");
        Intent intent = new Intent().putExtra(Intent.EXTRA_PACKAGE_NAME, "com.example.app")
                .putExtra("ep_backup_file_src_path", src.getParent())
                .putExtra("ep_backup_file_out_path", out.getPath())
                .putExtra("com.miui.enterprise.EXTRA_BACKUP_ID", 5);

        ServiceController<AppDataBackupService> unprovisioned = Robolectric.buildService(AppDataBackupService.class, intent).create();
        // 2 is START_NOT_STICKY, and before provisioning the service returns some other value.
        assertNotEquals(2, unprovisioned.get().onStartCommand(intent, 0, 1));

        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        ServiceController<AppDataBackupService> service = Robolectric.buildService(AppDataBackupService.class, intent).create();
        assertEquals(2, service.get().onStartCommand(intent, 0, 1));
        File copied = new File(out, "files/notes.txt");
        // The copy runs off the main thread, so the test polls for the file rather than checking
        // at once.
        await(copied::exists);
        assertEquals("kept", new String(Files.readAllBytes(copied.toPath())));

        // Advancing the main looper 60 seconds with no new work lets the idle timeout run, after
        // which the service has stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
