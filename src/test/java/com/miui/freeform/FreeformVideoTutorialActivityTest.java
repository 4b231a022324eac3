/*
 * Drives the video tutorial activity through Robolectric and inspects the TutorialFragment it adds
 * under the tag "tutorial_tag". The tests check which demo list is loaded for the device type,
 * which page the DEMO_TYPE extra selects, and how the page indicator follows a page change. The
 * last test starts from the guide settings screen with a search-style title_key extra. It checks
 * that clicking a guide row launches the tutorial with the matching demo type.
 */
package com.miui.freeform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import com.miui.freeform.settings.FreeformGuideSettingsActivity;
import com.miui.freeform.tutorial.FreeformVideoTutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import tutorial.DemoItem;
import tutorial.TutorialFragment;

@RunWith(RobolectricTestRunner.class)
public class FreeformVideoTutorialActivityTest {
    /**
     * Builds the activity and runs it to resumed, then drains the main looper so any fragment
     * transaction posted during setup has run before the lookup by tag.
     */
    private TutorialFragment open(String demoType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeformVideoTutorialActivity.class).putExtra("DEMO_TYPE", demoType);
        FreeformVideoTutorialActivity activity = Robolectric.buildActivity(FreeformVideoTutorialActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (TutorialFragment) activity.getSupportFragmentManager().findFragmentByTag("tutorial_tag");
    }

    @Test
    public void phoneOpensTheBasicDemosAtTheOneAsked() {
        TutorialFragment fragment = open("DEMO_TO_SIDEHIDE");
        // With no device type override the list has five demos and DEMO_TO_SIDEHIDE sits at index
        // 3, so the fragment's index and the pager both start there.
        assertEquals(5, fragment.demoItems.size());
        assertEquals(3, fragment.selectedIndex);
        assertEquals(3, fragment.pager.getCurrentItem());
        assertEquals("DEMO_TO_SIDEHIDE", ((DemoItem) fragment.demoItems.get(fragment.pager.getCurrentItem())).key);
    }

    @Test
    public void swipingToAnotherDemoRedrawsTheIndicator() {
        TutorialFragment fragment = open("DEMO_TO_SIDEHIDE");
        // Clearing the flag first means the check at the end only sees a redraw caused by the page
        // change.
        shadowOf(fragment.indicator).clearWasInvalidated();
        fragment.pager.setCurrentItem(1);
        assertEquals(1, fragment.indicator.currentPosition);
        assertTrue(shadowOf(fragment.indicator).wasInvalidated());
    }

    @Test
    public void tabletOpensTheMultiWindowGroup() {
        // A build characteristics value of "tablet" selects the two-item group, where
        // DEMO_TO_FREE_DRAG is the second page, index 1.
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        TutorialFragment fragment = open("DEMO_TO_FREE_DRAG");
        assertEquals(2, fragment.demoItems.size());
        assertEquals(1, fragment.pager.getCurrentItem());
    }

    @Test
    public void guideSettingsRowOpensTheTutorialAtItsDemo() {
        // Builds the same title_key extra that the search provider's rows carry, naming the guide
        // preference clicked below.
        Intent search = new Intent().putExtra("title_key", "key_freeform_guide_to_sidehide");
        FreeformGuideSettingsActivity settings = Robolectric.buildActivity(FreeformGuideSettingsActivity.class, search).setup().get();
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        list.findPreference("key_freeform_guide_to_sidehide").performClick();
        // getNextStartedActivity returns the intent the click passed to startActivity, so its
        // component and extra can be read without launching the tutorial.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(FreeformVideoTutorialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("DEMO_TO_SIDEHIDE", started.getStringExtra("DEMO_TYPE"));
    }
}
