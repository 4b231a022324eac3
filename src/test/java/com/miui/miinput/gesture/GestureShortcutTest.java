package com.miui.miinput.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.TwoStatePreference;

import com.miui.miinput.edge.EdgeSuppressionActivity;
import com.miui.miinput.gesture.backtap.BackTapSettingsActivity;
import com.miui.miinput.gesture.knock.KnockGestureVSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import edge.EdgeSuppressionFragment;
import fragment.BackTapFragment;
import gesture.GestureShortcutFragment;
import gesture.GestureShortcutSelectFragment;
import z4.KnockGestureSelectFragment;

@RunWith(RobolectricTestRunner.class)
public class GestureShortcutTest {
    private static <T extends FragmentActivity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static PreferenceFragmentCompat fragment(FragmentActivity activity, Class<?> cls) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    private static String setting(String key) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        return Settings.System.getStringForUser(resolver, key, UserHandle.USER_CURRENT);
    }

    @Test
    public void choosingAnActionWritesTheGesturesSettingAndListShowsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureShortcutSettingsSelectActivity.class)
                .putExtra("title_key", "double_click_power_key");
        GestureShortcutSettingsSelectActivity activity = start(GestureShortcutSettingsSelectActivity.class, intent);
        PreferenceFragmentCompat select = fragment(activity, GestureShortcutSelectFragment.class);
        assertEquals("Press the power button twice", activity.getTitle().toString());
        assertNull(select.findPreference("ai_button"));
        TwoStatePreference none = select.findPreference("none");
        TwoStatePreference screenShot = select.findPreference("screen_shot");
        assertTrue(none.isChecked());
        screenShot.performClick();
        assertEquals("screen_shot", setting("double_click_power_key"));
        assertTrue(screenShot.isChecked());
        assertFalse(none.isChecked());
        // the chosen action cannot be unchosen
        screenShot.performClick();
        assertTrue(screenShot.isChecked());

        GestureShortcutActivity home = start(GestureShortcutActivity.class, null);
        Preference row = fragment(home, GestureShortcutFragment.class).findPreference("double_click_power_key");
        assertEquals("Take a screenshot", row.getSummary().toString());
        assertEquals("double_click_power_key", row.getIntent().getStringExtra("title_key"));
        assertNull(fragment(home, GestureShortcutFragment.class).findPreference("camera_mr"));
    }

    @Test
    public void anActionWhoseAppIsMissingOpensTheDownloadTipAndReplaceReturnsToTheChoice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureShortcutSettingsSelectActivity.class)
                .putExtra("title_key", "three_gesture_down");
        GestureShortcutSettingsSelectActivity activity = start(GestureShortcutSettingsSelectActivity.class, intent);
        TwoStatePreference assistant = fragment(activity, GestureShortcutSelectFragment.class).findPreference("launch_voice_assistant");
        assistant.performClick();
        assertFalse(assistant.isChecked());
        assertNull(setting("three_gesture_down"));
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(GestureDownloadTipDialogActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("com.miui.voiceassist", tip.getStringExtra("packageName"));
        assertEquals("three_gesture_down", tip.getStringExtra("shortcut"));

        GestureDownloadTipDialogActivity tipActivity = Robolectric.buildActivity(GestureDownloadTipDialogActivity.class, tip).setup().get();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent replace = shadowOf(tipActivity).getNextStartedActivity();
        assertEquals(GestureShortcutSettingsSelectActivity.class.getName(), replace.getComponent().getClassName());
        assertEquals("three_gesture_down", replace.getStringExtra("title_key"));
        assertTrue(tipActivity.isFinishing());
    }

    @Test
    public void withTheAppInstalledTheActionIsTaken() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.miui.voiceassist";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        KnockGestureVSelectActivity activity = start(KnockGestureVSelectActivity.class, null);
        PreferenceFragmentCompat knock = fragment(activity, KnockGestureSelectFragment.class);
        assertTrue(knock.findPreference("knock_gesture_v") != null);
        ((TwoStatePreference) knock.findPreference("launch_voice_assistant")).performClick();
        assertEquals("launch_voice_assistant", setting("knock_slide_shape"));
    }

    @Test
    public void backTapRowsOpenTheChoiceOfTheirGesture() {
        BackTapSettingsActivity activity = start(BackTapSettingsActivity.class, null);
        PreferenceFragmentCompat backTap = fragment(activity, BackTapFragment.class);
        assertEquals("back_triple_tap", backTap.findPreference("back_triple_tap").getIntent().getStringExtra("title_key"));
        Settings.System.putStringForUser(activity.getContentResolver(), "back_double_tap", "turn_on_torch", UserHandle.USER_CURRENT);
        backTap.onResume();
        assertEquals("Turn on the flashlight", backTap.findPreference("back_double_tap").getSummary().toString());
    }

    @Test
    public void edgeSuppressionSizeIsReadAndWritten() {
        Settings.System.putIntForUser(RuntimeEnvironment.getApplication().getContentResolver(), "edge_suppression_size", 30, UserHandle.USER_CURRENT);
        EdgeSuppressionActivity activity = start(EdgeSuppressionActivity.class, null);
        SeekBarPreference size = fragment(activity, EdgeSuppressionFragment.class).findPreference("edge_suppression_size");
        assertEquals(30, size.getValue());
        size.callChangeListener(70);
        assertEquals("70", setting("edge_suppression_size"));
    }

    @Test
    public void cameraMrClosesWhereTheDeviceHasNoCameraButton() {
        assertTrue(Robolectric.buildActivity(GestureShortcutCameraMrActivity.class).setup().get().isFinishing());
    }
}
