/*
 * Checks that binding `SwitchDataService` returns a `SwitchDataBinder` whose `service` field is
 * the very service instance created by the controller.
 */
package com.miui.securityspace.service;

import static org.junit.Assert.assertSame;

import android.content.Intent;

import core.SwitchDataBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SwitchDataServiceTest {
    @Test
    public void bindingHandsOutTheServicesBinder() {
        ServiceController<SwitchDataService> controller =
                Robolectric.buildService(SwitchDataService.class, new Intent()).create();
        // The cast fails with `ClassCastException` if `onBind` returns any other binder type.
        SwitchDataBinder binder = (SwitchDataBinder) controller.get().onBind(new Intent());
        // `assertSame` compares references, so the binder must hold this instance, not an equal
        // one.
        assertSame(controller.get(), binder.service);
    }
}
