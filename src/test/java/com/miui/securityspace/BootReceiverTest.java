/*
 * Checks that a boot-completed broadcast to the application starts the space service for an
 * ordinary user and starts nothing when the process runs as user 999. Each test goes through
 * boot(), which returns the next started service intent or null when none was started.
 */
package com.miui.securityspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.UserHandle;

import com.miui.securityspace.service.SpaceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The broadcast is only queued on the main looper, so idle() must run the receiver before
     * getNextStartedService can see what it started.
     */
    private Intent boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheSpaceService() {
        assertEquals(SpaceService.class.getName(), boot().getComponent().getClassName());
    }

    @Test
    public void dualAppsUserStartsNothingOnBoot() {
        // Builds a uid for user 999 from this process's own uid, so the receiver sees the same app
        // running as that user.
        ShadowProcess.setUid(UserHandle.getUid(999, android.os.Process.myUid()));
        assertNull(boot());
    }
}
