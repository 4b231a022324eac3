package com.miui.securityspace.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecoveryServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withNoAccountTheRegistrationStops() {
        Intent intent = new Intent(app, RecoveryService.class)
                .putExtra("userId", 10).putExtra("action", "register");
        RecoveryService service = Robolectric.buildService(RecoveryService.class, intent)
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
