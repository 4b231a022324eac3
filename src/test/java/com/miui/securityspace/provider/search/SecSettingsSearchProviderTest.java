/*
 * Queries SecSettingsSearchProvider through its search URI and checks the rows it offers to
 * settings search. Two entries are always listed. A third, pointing at the same activity as the
 * second-space entry, appears once second_user_id is set in secure settings. query(column) reads
 * one named column from every row in order and closes the cursor by try-with-resources.
 */
package com.miui.securityspace.provider.search;

import static org.junit.Assert.assertEquals;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecSettingsSearchProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Uri uri = Uri.parse("content://com.miui.securitycore.search/search");

    private List<String> query(String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow makes the test fail at once if a row lacks the column.
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    @Test
    public void listsDualAppsSecondSpaceAndTheWayIntoIt() {
        Robolectric.setupContentProvider(SecSettingsSearchProvider.class, "com.miui.securitycore.search");
        assertEquals(List.of("Dual apps", "Second space"), query("title"));

        // The same provider instance answers differently after this write, so the setting is read
        // on each query rather than once.
        Settings.Secure.putInt(context.getContentResolver(), "second_user_id", 10);
        assertEquals(List.of("Dual apps", "Second space", context.getString(R.string.switch_to_second_space)), query("title"));
        assertEquals(List.of("com.miui.xspace.ui.activity.XSpaceSettingActivity",
                "com.miui.securityspace.ui.activity.PrivateSpaceMainActivity",
                "com.miui.securityspace.ui.activity.PrivateSpaceMainActivity"), query("intentTargetClass"));
        // The first row's summary is a path made of a section name and the entry title.
        assertEquals("Apps/Dual apps", query("summaryOn").get(0));
    }
}
