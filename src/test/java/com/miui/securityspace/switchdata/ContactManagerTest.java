package com.miui.securityspace.switchdata;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.miui.securityspace.switchdata.contact.ContactInfo;
import com.miui.securityspace.switchdata.contact.ContactManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** This process runs as the second space (user 10); the owner's contacts answer at 0@com.android.contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {
    /**
     * Contacts of this process's own user, served at the plain contacts authority.
     */
    FakeContactsProvider mine;
    /**
     * The owner's contacts, at the "0@" authority. Its database starts empty, so the first copied
     * raw contact gets id 1.
     */
    FakeContactsProvider owners;

    /** A contact with a name, a phone number and, if given, a photo; returns its id. */
    static long addContact(FakeContactsProvider provider, String name, String number, byte[] photo) {
        // Inserts a raw contact from empty values. Naming `account_type` as the null-column hack
        // lets SQLite insert a row with all defaults. The return value is the new row id.
        long id = provider.db.insert("raw_contacts", "account_type", new ContentValues());
        ContentValues row = new ContentValues();
        row.put("raw_contact_id", id);
        row.put("mimetype", StructuredName.CONTENT_ITEM_TYPE);
        // `DISPLAY_NAME` is stored in `data1`. The same `row` is reused for the phone row, where
        // `NUMBER` overwrites `data1` and `NORMALIZED_NUMBER` fills `data4`. For "Bob" and "222",
        // the name row holds `data1`="Bob" and the phone row holds `data1`="222", `data4`="222".
        row.put(StructuredName.DISPLAY_NAME, name);
        provider.db.insert("data", null, row);
        row.put("mimetype", Phone.CONTENT_ITEM_TYPE);
        row.put(Phone.NUMBER, number);
        row.put(Phone.NORMALIZED_NUMBER, number);
        provider.db.insert("data", null, row);
        if (photo != null) {
            // Cleared so the photo row does not carry the name or number columns. Only
            // `raw_contact_id`, `mimetype` and the blob in `Photo.PHOTO` remain.
            row.clear();
            row.put("raw_contact_id", id);
            row.put("mimetype", Photo.CONTENT_ITEM_TYPE);
            row.put(Photo.PHOTO, photo);
            provider.db.insert("data", null, row);
        }
        return id;
    }

    /** The owner's data rows of one kind, as "raw_contact_id:data1" (or the photo's length). */
    static Set<String> rows(FakeContactsProvider provider, String mimeType) {
        Set<String> rows = new HashSet<>();
        try (Cursor c = provider.db.query("data", null, "mimetype = ?", new String[] {mimeType},
                null, null, null)) {
            while (c.moveToNext()) {
                // Photo rows report the blob length instead of a string. A 70000-byte photo on raw
                // contact 1 gives "1:70000".
                rows.add(c.getLong(c.getColumnIndex("raw_contact_id")) + ":" + (Photo.CONTENT_ITEM_TYPE
                        .equals(mimeType) ? c.getBlob(c.getColumnIndex(Photo.PHOTO)).length : c.getString(
                        c.getColumnIndex("data1"))));
            }
        }
        return rows;
    }

    static Uri contactUri(long id) {
        // Works as an id for the provider's data because each contact's id equals its raw contact
        // id.
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
    }

    @Before
    public void setUp() {
        mine = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        owners = Robolectric.setupContentProvider(FakeContactsProvider.class, "0@" + ContactsContract.AUTHORITY);
    }

    @Test
    public void switchContactsWithUriCopiesThePickedContactsToTheOwner() {
        // `UserHandle.getUid(10, 10123)` gives 10 × 100000 + 10123 = 1010123, so the process runs
        // as user 10.
        ShadowProcess.setUid(UserHandle.getUid(10, 10123));
        addContact(mine, "Ann", "111", null);
        long bob = addContact(mine, "Bob", "222", null);

        assertEquals(0, new ContactManager(RuntimeEnvironment.getApplication())
                .switchContactsWithUri(Collections.singletonList(contactUri(bob)), 10, 0, false));

        // Only Bob is copied, and he becomes raw contact 1 in the owner's empty database, giving
        // "1:Bob" and "1:222".
        assertEquals(Collections.singleton("1:Bob"), rows(owners, StructuredName.CONTENT_ITEM_TYPE));
        assertEquals(Collections.singleton("1:222"), rows(owners, Phone.CONTENT_ITEM_TYPE));
    }

    @Test
    public void aLargeContactPhotoMovesThroughTheCacheFolder() {
        ShadowProcess.setUid(UserHandle.getUid(10, 10123));
        // A photo of 70000 bytes. The owner must end up with a photo row of the same length.
        long cid = addContact(mine, "Cy", "333", new byte[70000]);

        assertEquals(0, new ContactManager(RuntimeEnvironment.getApplication())
                .switchContactsWithUri(Collections.singletonList(contactUri(cid)), 10, 0, false));

        assertEquals(Collections.singleton("1:70000"), rows(owners, Photo.CONTENT_ITEM_TYPE));
    }

    @Test
    public void contactsFoundByPhoneNumberAreLoadedWhole() {
        // No uid is set here. The contacts go into `mine`, and the loads below read user 0.
        addContact(mine, "Ann", "111", null);
        addContact(mine, "Bob", "222", null);
        ContactManager manager = new ContactManager(RuntimeEnvironment.getApplication());

        assertEquals(new HashSet<>(java.util.Arrays.asList("111", "222")),
                manager.loadAllPhoneNumbers(0));
        // Asking for "222" must return only Bob, with his name and phone lists filled in.
        Set<ContactInfo> found = manager.loadAllContactsByPhoneNumber(Collections.singleton("222"), 0);

        assertEquals(1, found.size());
        ContactInfo bob = found.iterator().next();
        assertEquals("Bob", bob.getNameList().get(0).getDisplayName());
        assertEquals("222", bob.getPhoneList().get(0).getValue());
    }
}
