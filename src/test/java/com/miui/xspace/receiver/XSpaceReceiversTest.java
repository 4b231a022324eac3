/*
 * Robolectric tests that call four broadcast receivers directly with hand-built intents and check
 * what each one sends to the owner user, records as a statistics event, or deletes from app
 * storage. Running inside a secondary user is simulated by setting the process uid, and sends to
 * another user are read back from the shadow application's per-user broadcast list.
 */
package com.miui.xspace.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.UserHandle;

import com.miui.demomachine.receiver.MiShowResetReceiver;
import com.xiaomi.mistatistic.sdk.CustomSettings;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XSpaceReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Intents the shadow application recorded as broadcast for the owner user, user 0.
     */
    private List<Intent> sentToOwner() {
        return shadowOf(app).getBroadcastIntentsForUser(UserHandle.OWNER);
    }

    @Test
    public void shortcutFromXSpaceGoesToOwnersLauncherWithItsProfile() {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT").setClass(app, InstallShortcutReceiver.class);
        new InstallShortcutReceiver().onReceive(app, shortcut);
        // With the default uid the process counts as user 0, so nothing is forwarded to the owner.
        assertTrue(sentToOwner().isEmpty());

        // UserHandle.getUid(999, 10001) gives 999 * 100000 + 10001 = 99910001, so the process now
        // looks like user 999, the XSpace user in these tests.
        ShadowProcess.setUid(UserHandle.getUid(999, 10001));
        new InstallShortcutReceiver().onReceive(app, shortcut);
        Intent sent = sentToOwner().get(0);
        // The forwarded copy has no component, so it resolves by action in the owner user instead
        // of naming this receiver class, and it carries the sending user's handle in the profile
        // extra.
        assertEquals(null, sent.getComponent());
        assertEquals(UserHandle.of(999), sent.getParcelableExtra("profile"));
    }

    @Test
    public void mediaScanFromXSpaceIsForwardedToOwner() {
        ShadowProcess.setUid(UserHandle.getUid(999, 10001));
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard/a.jpg"))
                .setClass(app, MediaScannerReceiver.class);
        new MediaScannerReceiver().onReceive(app, scan);
        Intent sent = sentToOwner().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.getAction());
        assertEquals(null, sent.getComponent());
    }

    @Test
    public void resolverChoiceIsCountedWhenStatisticsAreOn() {
        // The event must be recorded as the last entry of MiStatInterface.EVENTS, holding the
        // category, the event key and a map with the chosen package.
        CustomSettings.setDataUploadingEnabled(true);
        new ResolveActivitySelectedReceiver().onReceive(app, new Intent().putExtra("SelectedPackage", "com.example.chat"));
        assertEquals("com.miui.securitycore/resolve_selected_package_module {resolve_selected_package_module=com.example.chat}",
                MiStatInterface.EVENTS.get(MiStatInterface.EVENTS.size() - 1));
    }

    @Test
    public void demoResetDeletesTheAppsDataAndSettings() throws Exception {
        app.getSharedPreferences("demo", 0).edit().putBoolean("seen", true).commit();
        app.openFileOutput("notes", 0).close();
        new MiShowResetReceiver().onReceive(app, new Intent("com.xiaomi.mihomemanager.resetAppDataOrSetting"));
        File notes = app.getFileStreamPath("notes");
        // Deletion may finish off the test thread, so the file is polled for up to 50 × 50 ms =
        // 2.5 s before asserting.
        for (int i = 0; i < 50 && notes.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(!notes.exists());
        // Preferences named demo are stored as shared_prefs/demo.xml under the data directory, so
        // this checks that the file written above is gone as well.
        assertTrue(!new File(app.getDataDir(), "shared_prefs/demo.xml").exists());
    }
}
