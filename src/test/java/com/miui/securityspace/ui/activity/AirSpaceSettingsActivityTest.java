/*
 * Checks that AirSpaceSettingsActivity only forwards: it starts the settings details fragment for
 * the user given in EXTRA_USER_HANDLE and finishes itself.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvadex.android.ssm.SpaceIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AirSpaceSettingsActivityTest {

    @Test
    public void forwardsToTheSpaceDetailsOfTheGivenUser() {
        AirSpaceSettingsActivity activity = Robolectric.buildActivity(AirSpaceSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AirSpaceSettingsActivity.class)
                        .putExtra(Intent.EXTRA_USER_HANDLE, 12)).setup().get();

        // The details page is reached through the settings launch action, with the fragment named
        // under :android:show_fragment and user 12 passed under SpaceIntent's own user-handle key.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lorvadex.android.intent.action.ACTION_LAUNCH_SETTINGS", details.getAction());
        assertEquals(SpaceIntent.FRAGMENT_DETAILS, details.getStringExtra(":android:show_fragment"));
        assertEquals(12, details.getIntExtra(SpaceIntent.EXTRA_USER_HANDLE, -1));
        assertTrue(activity.isFinishing());
    }
}
