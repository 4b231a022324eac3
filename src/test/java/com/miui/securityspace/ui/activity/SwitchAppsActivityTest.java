/*
 * Checks the app list in the second space and the per-app install-flag choice. One app with a
 * launcher activity is installed in the shadow package manager. The test waits for the list, which
 * loads off the main thread. It checks the single row's label, then clicks that row. The dialog
 * offers every entry of the switch_apps_entries array and pre-checks the app's current flag.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.securitycore.R;
import com.miui.securityspace.switchdata.app.UserApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/**
 * Runs under Robolectric; the installed app exists only in the shadow package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAppsActivityTest {

    @Test
    public void theSecondSpaceListsItsAppsAndOffersEachAFlagChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The package is given an explicit label and uid, so the list can name it without
        // resources.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        // A uid of 10123 places the app in user 0, with app id 10123.
        notes.applicationInfo.uid = 10123;
        packages.installPackage(notes);
        // The MAIN/LAUNCHER filter makes the app show up as a launchable app.
        ComponentName main = new ComponentName(notes.packageName, notes.packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, launcher);
        // The uid 10 × 100000 + 1000 places the screen in user 10.
        ShadowProcess.setUid(10 * 100000 + 1000);

        SwitchAppsActivity activity = Robolectric.buildActivity(SwitchAppsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Polls up to 100 times, each advancing the looper 100 ms and sleeping 20 ms, until the
        // adapter holds data.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Only the one installed app is listed.
        assertEquals(1, list.getAdapter().getCount());
        // Adapter items are UserApplicationInfo objects, so the flag can be read back from the
        // model.
        UserApplicationInfo listed = (UserApplicationInfo) list.getAdapter().getItem(0);
        assertEquals("Notes", listed.getAppName().toString());
        // Builds a fresh row view to check that the adapter shows the label the model holds.
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals("Notes", row.getText().toString());

        // Clicking the first row opens the flag choice for that app.
        list.performItemClick(row, 0, 0);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        String[] entries = activity.getResources().getStringArray(R.array.switch_apps_entries);
        assertEquals(entries.length, choice.getListView().getAdapter().getCount());
        // The flag value is used as the index of the checked entry.
        assertEquals(listed.getInstallFlag(), choice.getListView().getCheckedItemPosition());
    }
}
