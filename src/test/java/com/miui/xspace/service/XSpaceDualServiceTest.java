/*
 * Robolectric tests for cloning one app into the XSpace user from a request that carries
 * PackageNameToBeDual, sent either to XSpaceDualService or to XSpaceDualActivity. Before each
 * test, binding to XSpaceService is made to return the binder of a real in-process service, so
 * both components reach the same service. XSpaceHost, with its ActivityManagerNative shadow,
 * exposes the packages installed per user, which the tests seed and check. The service clones at
 * once when an XSpace profile exists; otherwise it hands the request to the activity, which clones
 * only after confirmation.
 */
package com.miui.xspace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.UserManager;

import com.miui.xspace.XSpaceHost;
import com.miui.xspace.ui.activity.XSpaceDualActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XSpaceHost.ShadowActivityManagerNative.class)
public class XSpaceDualServiceTest {
    private static final String CHAT = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * installed(999) is the mutable package set for user 999, which cloning fills and which tests
     * read or seed.
     */
    private final XSpaceHost host = new XSpaceHost(CHAT);

    @Before
    public void wireXSpaceService() {
        XSpaceService service = Robolectric.buildService(XSpaceService.class).create().get();
        Intent bind = new Intent(app, XSpaceService.class);
        // Any client that binds with this intent gets the created service's binder in
        // onServiceConnected.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, XSpaceService.class), service.onBind(bind));
    }

    /**
     * Runs queued main-looper tasks and sleeps 50 ms per round, for up to 100 rounds (about 5 s),
     * so work finishing on background threads or in posted callbacks can complete; fails if the
     * condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent request() {
        return new Intent().putExtra("PackageNameToBeDual", CHAT);
    }

    @Test
    public void serviceClonesAtOnceWhenXSpaceExists() throws Exception {
        // Adds user 999 as a profile of user 0, so the service finds an existing XSpace.
        shadowOf((UserManager) app.getSystemService(Context.USER_SERVICE)).addProfile(0, 999, "XSpace", 0);
        ServiceController<XSpaceDualService> controller =
                Robolectric.buildService(XSpaceDualService.class, request()).create().startCommand(0, 1);
        // Cloning completes asynchronously, and afterwards the service must call stopSelf.
        await(() -> host.installed(999).contains(CHAT));
        await(() -> shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void serviceHandsTheFirstCloneToTheActivity() {
        ServiceController<XSpaceDualService> controller =
                Robolectric.buildService(XSpaceDualService.class, request()).create().startCommand(0, 1);
        // No profile exists here, so the service starts XSpaceDualActivity with the same package
        // extra and stops itself instead of cloning.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(XSpaceDualActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(CHAT, started.getStringExtra("PackageNameToBeDual"));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void activityClonesAfterConfirmationAndFinishes() throws Exception {
        XSpaceDualActivity activity = Robolectric.buildActivity(XSpaceDualActivity.class,
                request().setClass(app, XSpaceDualActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The test reads the activity's dialog field directly; the confirmation must be showing
        // before anything is cloned.
        assertNotNull(activity.dialog);
        assertTrue(activity.dialog.isShowing());
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> host.installed(999).contains(CHAT));
        await(activity::isFinishing);
    }

    @Test
    public void alreadyClonedAppIsNotClonedAgain() {
        // Seeding the set marks the chat app as already present in user 999, so the activity must
        // finish during setup.
        host.installed(999).add(CHAT);
        XSpaceDualActivity activity = Robolectric.buildActivity(XSpaceDualActivity.class,
                request().setClass(app, XSpaceDualActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
