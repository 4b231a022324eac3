/*
 * Checks that the switch-user shortcut is installed by broadcast and later found in the launcher's
 * favorites. A fake favorites provider is registered under the launcher's authority. It answers
 * each query with one row for every stored intent URI that equals the first selection argument.
 * The test starts with no favorites, then adds the URI of the intent the install broadcast
 * carried.
 */
package com.miui.securityspace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.miui.securityspace.ui.activity.SwitchUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The launcher's favorites: rows whose intent equals the one asked for. */
    public static class Favorites extends ContentProvider {
        /**
         * Stored as intent URI strings, in the form produced by Intent.toUri(0).
         */
        final List<String> intents = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < intents.size(); i++) {
                // Only the first selection argument is compared, so the helper is expected to pass
                // the shortcut's intent URI there.
                if (intents.get(i).equals(args[0])) {
                    // The row value is just the index; the helper is expected to check only
                    // whether any row came back.
                    c.addRow(new Object[] {i});
                }
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void switchUserShortcutIsAskedOfTheLauncherAndFound() {
        Favorites favorites = Robolectric.buildContentProvider(Favorites.class)
                .create("com.miui.home.launcher.settings").get();
        // With no favorites the cursor is empty, so the shortcut is reported as missing.
        assertFalse(ShortcutHelper.querySwitchUserShotrcut(app));

        ShortcutHelper.createSwitchUserShortcut(app);
        Intent install = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(ShortcutHelper.ACTION_INSTALL_SHORTCUT, install.getAction());
        // The shortcut name comes back as a resource-name string, which shows the name is resolved
        // from the app's resources.
        assertEquals("com.miui.securitycore:string/exit_private_space", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SwitchUserActivity.class.getName(), target.getComponent().getClassName());

        // Storing the target's own URI makes the next query match exactly one row.
        favorites.intents.add(target.toUri(0));
        assertTrue(ShortcutHelper.querySwitchUserShotrcut(app));
    }
}
