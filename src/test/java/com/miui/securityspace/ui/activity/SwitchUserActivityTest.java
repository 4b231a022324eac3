/*
 * Checks the switch shortcut. The screen finishes at once, and the request to the switch service
 * goes out only after a short delay. The delayed start carries the source "mihome" and the target
 * user from the shortcut's intent.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.miui.securityspace.service.SwitchUserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SwitchUserActivityTest {
    @Test
    public void shortcutClosesThenAsksTheServiceToSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        // The shortcut intent names user 10 as the target.
        ActivityController<SwitchUserActivity> controller = Robolectric.buildActivity(SwitchUserActivity.class,
                new Intent(app, SwitchUserActivity.class).putExtra("params_target_user_id", 10)).setup();
        // The screen finishes during setup, without showing anything.
        assertTrue(controller.get().isFinishing());
        // Destroying the screen before the delay passes shows that the pending request still goes
        // out.
        controller.destroy();
        // Nothing is started yet, because the request is delayed.
        assertNull(shadowOf(app).peekNextStartedService());

        // Advancing the main looper by 100 ms lets the delayed start run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SwitchUserService.class.getName(), started.getComponent().getClassName());
        // The service is told that the request comes from "mihome".
        assertEquals("mihome", started.getStringExtra("com.miui.xspace.preference_from_type"));
        // The target user is passed through unchanged.
        assertEquals(10, started.getIntExtra("params_target_user_id", 0));
    }
}
