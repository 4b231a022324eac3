/*
 * Opens the desktop mode guide activity and presses one of its two buttons. Continue must finish
 * the activity and leave miui_dkt_mode at 1, show_guide_miui_desktop_mode at 1 and
 * showing_guide_miui_desktop_mode at 0. Cancel must finish it without turning desktop mode on.
 * Both tests go through start() and close(), so each runs create, resume, click, finish and
 * destroy in the same order.
 */
package com.miui.freeform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.miui.freeform.guide.MiuiDesktopModeGuideActivity;
import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MiuiDesktopModeGuideActivityTest {
    /**
     * setup() runs create, start and resume; draining the looper runs anything those posted before
     * a test reads the views.
     */
    private ActivityController<MiuiDesktopModeGuideActivity> start() {
        ActivityController<MiuiDesktopModeGuideActivity> controller =
                Robolectric.buildActivity(MiuiDesktopModeGuideActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * One second of looper time lets delayed work from the click run before isFinishing is
     * checked. The controller then completes the lifecycle, so anything written on pause, stop or
     * destroy is in place before the settings are read.
     */
    private void close(ActivityController<MiuiDesktopModeGuideActivity> controller, int button) {
        MiuiDesktopModeGuideActivity activity = controller.get();
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void continueTurnsDesktopModeOnAndMarksTheGuideShown() throws Exception {
        ActivityController<MiuiDesktopModeGuideActivity> controller = start();
        MiuiDesktopModeGuideActivity activity = controller.get();
        assertEquals(activity.getString(R.string.desktop_mode_guide_title), ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(activity.getString(R.string.desktop_btn_continue), ((TextView) activity.findViewById(R.id.continue_bt)).getText().toString());
        close(controller, R.id.continue_bt);
        ContentResolver resolver = activity.getContentResolver();
        // getInt without a default throws SettingNotFoundException if the key was never written,
        // which is why the test declares throws Exception.
        assertEquals(1, Settings.System.getInt(resolver, "miui_dkt_mode"));
        assertEquals(1, Settings.System.getInt(resolver, "show_guide_miui_desktop_mode"));
        assertEquals(0, Settings.System.getInt(resolver, "showing_guide_miui_desktop_mode"));
    }

    @Test
    public void cancelLeavesDesktopModeAlone() {
        ActivityController<MiuiDesktopModeGuideActivity> controller = start();
        close(controller, R.id.cancel_bt);
        // With a default of 0, a setting that was never written passes as well.
        assertEquals(0, Settings.System.getInt(controller.get().getContentResolver(), "miui_dkt_mode", 0));
    }
}
