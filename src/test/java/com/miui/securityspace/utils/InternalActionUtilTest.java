/*
 * Checks the contact, photo and file pickers: which request code each uses, and which extras each
 * puts on its intent for a given user. All results are read from one activity's list of
 * started-for-result intents, taken in the order they were started.
 */
package com.miui.securityspace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InternalActionUtilTest {
    @Test
    public void pickersOpenWithTheirRequestCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        InternalActionUtil.pickContacts(activity, -1);
        // A user id of -1 makes pickContacts start nothing at all.
        assertNull(shadow.getNextStartedActivityForResult());

        InternalActionUtil.pickContacts(activity, 0);
        ShadowActivity.IntentForResult contacts = shadow.getNextStartedActivityForResult();
        // Each picker has its own request code: 1002 for contacts, 1000 for photos and 1001 for
        // files.
        assertEquals(1002, contacts.requestCode);
        assertEquals("vnd.android.cursor.dir/contact_multiple", contacts.intent.getType());
        assertEquals(0, contacts.intent.getIntExtra("android.intent.extra.picked_user_id", -1));

        InternalActionUtil.pickPhotos(activity, 10);
        ShadowActivity.IntentForResult photos = shadow.getNextStartedActivityForResult();
        assertEquals(1000, photos.requestCode);
        // The photo picker started for user 10 carries no picked_user_id extra, unlike the contact
        // picker for user 0.
        assertFalse(photos.intent.hasExtra("android.intent.extra.picked_user_id"));

        InternalActionUtil.pickFiles(activity, 0);
        ShadowActivity.IntentForResult files = shadow.getNextStartedActivityForResult();
        assertEquals(1001, files.requestCode);
        // For user 0 the file picker opens at storage/emulated/0, the path stored without a
        // leading slash.
        assertEquals("storage/emulated/0", files.intent.getStringExtra("explorer_path"));
    }
}
