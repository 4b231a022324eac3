/*
 * Tests AppRuuningBlockHandleActivity. The before-hook launches it and checks that the blocking
 * notice is showing with its fixed message. Each test then closes the notice a different way, by
 * the positive button or by cancelling as back would, and checks that the activity finishes after
 * the main looper runs.
 */
package com.miui.enterprise.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppRuuningBlockHandleActivityTest {
    private AppRuuningBlockHandleActivity activity;
    /**
     * This is the notice captured in the before-hook, and both tests act on it.
     */
    private AlertDialog notice;

    @Before
    public void startShowsTheNotice() {
        activity = Robolectric.buildActivity(AppRuuningBlockHandleActivity.class).setup().get();
        notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Your organization does not allow this app to run.",
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void confirmClosesTheScreen() {
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's click callback run before the finishing check.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheScreen() {
        // Cancelling takes the same path a back press would take, without clicking any button.
        notice.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
