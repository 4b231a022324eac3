/*
 * Drives SwitchAllManager.switchAllBack from the second space, user 10, to the owner, user 0, and
 * checks both what the listener reports and what arrives on the owner's side. setUp makes the
 * process run as user 10, empties both storage roots, installs one fake contacts provider for the
 * current user and one under the owner's authority, and places one contact and one file to move.
 * The listener appends each callback to reports as a string, so a test compares the whole sequence
 * in one assertion.
 */
package com.miui.securityspace.switchdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The second space (user 10) gives its apps, contacts and files back to the owner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PerUserPackages.class)
public class SwitchAllManagerTest {
    final List<String> reports = new ArrayList<>();
    final SwitchAllManager.OnSwitchingListener listener = new SwitchAllManager.OnSwitchingListener() {
        public void onSwitching(int step) {
            reports.add("step " + step);
        }

        public void onSwitchSuccess() {
            reports.add("success");
        }

        public void onSwitchError(int error) {
            reports.add("error " + error);
        }
    };
    Application app;
    FakeContactsProvider mine;
    FakeContactsProvider owners;
    ArrayList<Uri> files = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Touching SwitchDataConstants here loads the class before the uid moves to user 10.
        int loadedAsOwner = SwitchDataConstants.USER_CURRENT;
        // getUid combines user and app id as 10 * 100000 + 10123 = 1010123, a uid in user 10's
        // range.
        ShadowProcess.setUid(UserHandle.getUid(10, 10123));
        app = RuntimeEnvironment.getApplication();
        SwitchFilesTest.roots();
        mine = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        // The 0@ prefix addresses user 0's contacts authority, which the manager writes to as the
        // owner's side.
        owners = Robolectric.setupContentProvider(FakeContactsProvider.class, "0@" + ContactsContract.AUTHORITY);
        ContactManagerTest.addContact(mine, "Ann", "111", null);
        files.add(Uri.fromFile(SwitchFilesTest.write(SwitchFilesTest.CURRENT, "All/f.txt", "f")));
    }

    @After
    public void tearDown() {
        PerUserPackages.INSTALLED.clear();
    }

    @Test
    public void switchAllBackMovesAppsContactsAndFilesStepByStep() throws IOException {
        UserAppManagerTest.addApp(app, "com.example.c", "Cello", 10);

        new SwitchAllManager(app, listener).switchAllBack(10, 0, true, true, true, files);

        // All four steps are reported in order before success; in the next test, with the first
        // flag false, reporting starts at 1001.
        assertEquals(Arrays.asList("step 1000", "step 1001", "step 1002", "step 1003", "success"), reports);
        assertTrue(PerUserPackages.isInstalled("com.example.c", 0));
        assertEquals(Collections.singleton("1:Ann"),
                ContactManagerTest.rows(owners, StructuredName.CONTENT_ITEM_TYPE));
        assertEquals("f", SwitchFilesTest.read(new File(SwitchFilesTest.OWNER, "All/f.txt")));
    }

    @Test
    public void switchAllBackStopsAtTheFirstErrorWithoutReportingSuccess() {
        // With the owner's database closed, writing the contacts fails.
        owners.db.close();

        new SwitchAllManager(app, listener).switchAllBack(10, 0, false, true, true, files);

        assertEquals(Arrays.asList("step 1001", "error " + SwitchErrorCodes.ERROR_SWITCH_CONTACTS), reports);
        // The run stops at the contacts error, so the file step never runs and nothing reaches the
        // owner's root.
        assertFalse(new File(SwitchFilesTest.OWNER, "All/f.txt").exists());
    }
}
