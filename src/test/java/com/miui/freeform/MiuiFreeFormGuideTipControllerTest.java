/*
 * Tests the tip controller that shows guide tips as popups hosted on a view added to the window
 * manager. Type 1 drives the sidebar tip and type 0 the freeform tip. Each shown tip records a
 * count in a secure setting, and the sidebar tip is not shown again once counted. A dialog opened
 * by showPopup blocks new tips until it is dismissed. Every call is followed by draining the main
 * looper so posted work runs before the assertions.
 */
package com.miui.freeform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inspector.WindowInspector;

import com.miui.freeform.tips.MiuiFreeFormGuideTipController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiuiFreeFormGuideTipControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a fresh test instance per test method, so each test gets its own controller
     * and no tip carries over.
     */
    private final MiuiFreeFormGuideTipController controller = new MiuiFreeFormGuideTipController(context);

    /**
     * User -2 is UserHandle.USER_CURRENT; a setting never written reads as 0.
     */
    private int secure(String name) {
        return Settings.Secure.getIntForUser(context.getContentResolver(), name, 0, -2);
    }

    @Test
    public void sidebarTipShowsOnceAndGoesAway() {
        controller.showTipByBounds(1, 100, 200, 32);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.hasTip(1));
        assertTrue(controller.sideBarTip.isShowing());
        View host = controller.guideView;
        // WindowInspector lists the views attached to the window manager, which shows the host
        // view was added here and removed after removeTipView.
        assertTrue(WindowInspector.getGlobalWindowViews().contains(host));
        assertEquals(1, secure("show_guide_sidebar"));

        controller.removeTipView(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.hasAnyTip());
        assertFalse(WindowInspector.getGlobalWindowViews().contains(host));

        // The sidebar setting now reads 1, so a second request for the same type shows nothing.
        controller.showTipByBounds(1, 100, 200, 32);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.hasTip(1));
    }

    @Test
    public void freeformTipCountsItsShowsAndRemoveAllClearsThem() {
        controller.showTipByBounds(0, 500, 1800, 16);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.freeformTip.isShowing());
        assertEquals(2, secure("show_guide_freeform"));

        controller.removeAllTipViews();
        shadowOf(Looper.getMainLooper()).idle();
        // removeAllTipViews drops the references as well as hiding, so both fields read null
        // afterwards.
        assertNull(controller.freeformTip);
        assertNull(controller.guideView);
    }

    @Test
    public void noTipWhileTheGuideDialogShows() {
        // Type 10 goes through showPopup, whose dialog is counted by hasTip.
        controller.showPopup(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.hasTip(10));
        controller.showTipByBounds(3, 0, 0, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.hasTip(3));
        // Dismissing through the field ends the state that isDialogShowing reports.
        controller.guideDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.isDialogShowing());
    }
}
