/*
 * Tests the PrivacyContactsSyncManager singleton. Mode changes are written through a content
 * resolver and reported to registered observers. Once the mode is on, the private SMS address list
 * is brought into line with contact numbers. Two Rows providers registered under the contacts and
 * mms-sms authorities serve preset rows and record writes, so the sync's inserts and deletes can
 * be checked.
 */
package com.miui.securityspace.privace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyContactsSyncManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A provider that answers every query with its rows and records what is written. */
    public static class Rows extends ContentProvider {
        final List<Object[]> rows = new ArrayList<>();
        final List<String> inserted = new ArrayList<>();
        final List<String> deleted = new ArrayList<>();
        String[] columns;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            rows.forEach(c::addRow);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Only the address value is kept, which is all the test compares.
            inserted.add(values.getAsString("address"));
            return uri;
        }
        @Override public int delete(Uri uri, String selection, String[] args) {
            // The raw selection text is recorded, not its args, so the test checks the exact where
            // clause. The count returned is always 1.
            deleted.add(selection);
            return 1;
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void modeChangeIsStoredAndObserved() {
        PrivacyContactsSyncManager manager = PrivacyContactsSyncManager.getInstance();
        List<Boolean> seen = new ArrayList<>();
        PrivacyContactsSyncManager.PrivacyContactModeChangeObserver observer = seen::add;
        manager.registerModeChangeObserver(observer);
        // Registering the same observer twice still yields one callback, as the single true in
        // seen shows.
        manager.registerModeChangeObserver(observer);
        manager.changePrivacyContactMode(context.getContentResolver(), true);
        manager.unRegisterModeChangeObserver(observer);
        // After unregistering, this false change reaches no one, so seen stays at one entry.
        manager.changePrivacyContactMode(context.getContentResolver(), false);
        assertEquals(List.of(true), seen);
    }

    @Test
    public void privateSmsNumbersFollowTheContacts() {
        Rows contacts = Robolectric.buildContentProvider(Rows.class).create("com.android.contacts").get();
        contacts.columns = new String[] {"data1", "contact_id"};
        contacts.rows.add(new Object[] {"5551234", 1});
        contacts.rows.add(new Object[] {"5550000", 2});
        Rows sms = Robolectric.buildContentProvider(Rows.class).create("mms-sms").get();
        sms.columns = new String[] {"address"};
        sms.rows.add(new Object[] {"5551234"});
        sms.rows.add(new Object[] {"5559999"});

        PrivacyContactsSyncManager manager = PrivacyContactsSyncManager.getInstance();
        // The mode has not been turned on in this test, so the sync writes nothing.
        manager.syncPrivacySMSContact(context);
        assertTrue(sms.inserted.isEmpty());

        manager.changePrivacyContactMode(context.getContentResolver(), true);
        manager.syncPrivacySMSContact(context);
        // Contacts hold 5551234 and 5550000, and the SMS list holds 5551234 and 5559999. 5550000
        // is only in contacts, so it is inserted. 5559999 has no contact, so it is deleted through
        // an IN clause. 5551234 is in both lists and is left untouched.
        assertEquals(List.of("5550000"), sms.inserted);
        assertEquals(List.of("address IN ('5559999')"), sms.deleted);
    }
}
