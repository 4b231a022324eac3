/*
 * Robolectric test for the list of apps that auto-disable screen buttons. A launcher activity is
 * registered with the shadow package manager so the list offers a switch row keyed by its package
 * name. The chosen apps are kept as one comma-separated string in Settings.System. Switching the
 * row on must append the package after the entry already stored, giving
 * com.example.video,com.example.game.
 */
package com.miui.miinput.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.miui.miinput.disablebutton.AutoDisableScreenButtonsAppListSettingsActivity;
import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoDisableAppListTest {
    @Test
    public void switchingAnAppOnAddsItToTheList() throws Exception {
        // Registering both the activity and a MAIN/LAUNCHER filter is what makes the app appear as
        // a row in the list.
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, filter);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "auto_disable_screen_buttons_apps", "com.example.video");

        AutoDisableScreenButtonsAppListSettingsActivity activity =
                Robolectric.buildActivity(AutoDisableScreenButtonsAppListSettingsActivity.class).setup().get();
        // The list view is expected to be the miuix RecyclerView.
        assertTrue(activity.findViewById(R.id.recyclerview) instanceof miuix.recyclerview.widget.RecyclerView);
        // The preference fragment is looked up in the android.R.id.content container.
        PreferenceFragmentCompat list = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreferenceCompat row = list.findPreference("com.example.game");
        row.performClick();
        assertEquals("com.example.video,com.example.game",
                Settings.System.getString(activity.getContentResolver(), "auto_disable_screen_buttons_apps"));
    }
}
