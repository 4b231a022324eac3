/*
 * Checks that the settings search content provider returns rows only when the device declares the
 * freeform window management feature. With the feature on, every row's intent action, target
 * package and target class must resolve to an activity. Every extras value must start with
 * "title_key:", and the titles must include the notification drop-down guide string. With the
 * feature left unset, the same query must return an empty cursor.
 */
package com.miui.freeform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FreeformSettingsSearchProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Uri uri = Uri.parse("content://com.miui.freeform.settings.search");

    /**
     * Reads the "title" column from the cursor's current position onward, so a caller that has
     * already iterated must rewind the cursor first.
     */
    private List<String> titles(Cursor cursor) {
        List<String> titles = new ArrayList<>();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(cursor.getColumnIndex("title")));
        }
        return titles;
    }

    @Test
    public void rowsOpenTheirScreensWhereFreeformIsSupported() {
        // The shadow package manager reports no system features unless told otherwise, so this
        // call is what lets the provider produce rows.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT, true);
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.getCount() > 0);
            while (cursor.moveToNext()) {
                Intent intent = new Intent(cursor.getString(cursor.getColumnIndex("intentAction")))
                        .setClassName(cursor.getString(cursor.getColumnIndex("intentTargetPackage")),
                                cursor.getString(cursor.getColumnIndex("intentTargetClass")));
                // The intent's string form is the failure message, so a row that resolves to
                // nothing names its action and component.
                assertNotNull(intent.toString(), context.getPackageManager().resolveActivity(intent, 0));
                assertTrue(cursor.getString(cursor.getColumnIndex("extras")).startsWith("title_key:"));
            }
            // The loop above left the cursor after its last row; position -1 lets titles() read
            // again from the first row.
            cursor.moveToPosition(-1);
            assertTrue(titles(cursor).contains(context.getString(com.miui.securitycore.R.string.freeform_guide_notification_drop_down_title)));
        }
    }

    @Test
    public void noRowsWithoutFreeform() {
        // No feature is set in this test, so the shadow package manager reports freeform as
        // unsupported.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
