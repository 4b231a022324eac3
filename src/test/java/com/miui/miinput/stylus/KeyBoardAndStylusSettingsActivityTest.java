/*
 * Tests the two-tab keyboard and stylus activity. The "extra_tab_position" extra picks the first
 * tab, tab selection switches the page and currentPosition, the choice survives recreation, and
 * the back button finishes the activity. The second test taps the keyboard tab's cursor style and
 * checks the highlight and the stored setting. shownPage finds the visible page as the resumed
 * fragment.
 */
package com.miui.miinput.stylus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.miui.miinput.keyboard.MiuiCursorStylePreference;

import keyboard.KeyboardSettingsFragment;
import settings.StylusSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class KeyBoardAndStylusSettingsActivityTest {
    /** The pager resumes only the fragment of the page it shows. */
    private static Fragment shownPage(KeyBoardAndStylusSettingsActivity activity) {
        // Returns the first resumed fragment, or null if none is resumed.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabFromExtraIsShownSwitchedAndKeptAcrossRecreation() {
        // The position is passed as the string "1", not an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyBoardAndStylusSettingsActivity.class)
                .putExtra("extra_tab_position", "1");
        ActivityController<KeyBoardAndStylusSettingsActivity> controller =
                Robolectric.buildActivity(KeyBoardAndStylusSettingsActivity.class, intent).setup();
        KeyBoardAndStylusSettingsActivity activity = controller.get();
        ActionBar bar = activity.getSupportActionBar();
        // Two tabs: index 0 is stylus and index 1 is keyboard.
        assertEquals(2, bar.getNavigationItemCount());
        assertEquals(1, bar.getSelectedNavigationIndex());
        assertEquals(1, activity.currentPosition);
        assertTrue(shownPage(activity) instanceof KeyboardSettingsFragment);

        bar.getTabAt(0).select();
        assertEquals(0, activity.currentPosition);
        assertTrue(shownPage(activity) instanceof StylusSettingsFragment);

        // After recreation, tab 0 must still be selected, not the tab from the intent extra.
        controller.recreate();
        activity = controller.get();
        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
        assertTrue(shownPage(activity) instanceof StylusSettingsFragment);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardTabCursorStyleTapIsHighlightedAndWritten() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyBoardAndStylusSettingsActivity.class)
                .putExtra("extra_tab_position", "1");
        KeyBoardAndStylusSettingsActivity activity =
                Robolectric.buildActivity(KeyBoardAndStylusSettingsActivity.class, intent).setup().get();
        KeyboardSettingsFragment fragment = (KeyboardSettingsFragment) shownPage(activity);
        MiuiCursorStylePreference cursor = fragment.findPreference(KeyboardSettingsFragment.KEY_CURSOR_STYLE);
        // Identity comparison: the arrow image is the initial selection.
        assertTrue(cursor.selectedImage == cursor.arrowImage);
        cursor.solidImage.performClick();
        assertTrue(cursor.selectedImage == cursor.solidImage);
        // The highlight moves, so the image that is no longer selected loses its background.
        assertEquals(null, cursor.arrowImage.getBackground());
        // The read defaults to -1 so a missing value fails; solid is stored as 1.
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), KeyboardSettingsFragment.KEY_CURSOR_STYLE, -1));
    }
}
