/*
 * Checks that when the app runs as a secondary user the main activity hosts the second-space
 * settings screen. Toggling the cross-user notification preference flips the stored config, and
 * the data-switch preference opens SwitchDataActivity. The process uid is set before the activity
 * is built so that it picks the second-space fragment.
 */
package com.miui.securityspace.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceFragment;

import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securityspace.ui.activity.PrivateSpaceMainActivity;
import com.miui.securityspace.ui.activity.SwitchDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SecondSpaceSettingsFragmentTest {

    @Test
    public void inTheSecondSpaceTheSettingsWriteTheConfigAndOpenTheDataScreen() {
        // A uid encodes user id times 100000 plus app id, so 1001000 places the process in user 10
        // with app id 1000.
        ShadowProcess.setUid(10 * 100000 + 1000);
        PrivateSpaceMainActivity activity =
                Robolectric.buildActivity(PrivateSpaceMainActivity.class).setup().get();
        // Idling the main looper runs the pending fragment transaction, so the fragment can be
        // looked up in the content view.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        assertEquals(SecondSpaceSettingsFragment.class, fragment.getClass());

        // Comparing against the value read before the click works whatever the starting value is,
        // so the test only requires that one click inverts it.
        boolean before = SecurityCoreConfig.isOpenCrossUserNotification(activity);
        fragment.findPreference("crossUserNotification").performClick(fragment.getPreferenceScreen());
        assertNotEquals(before, SecurityCoreConfig.isOpenCrossUserNotification(activity));

        fragment.findPreference("dataSwitch").performClick(fragment.getPreferenceScreen());
        assertEquals(SwitchDataActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
