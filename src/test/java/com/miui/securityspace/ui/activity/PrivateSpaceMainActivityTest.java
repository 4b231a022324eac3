/*
 * Drives the main space screen as the owner, through creating the second space, switching to it
 * and deleting it. Before each test, wire replaces UserManager's binder with a proxy that creates
 * user 10 in the shadow. It registers a package-manager proxy and binds the real space service.
 * await polls a condition while advancing the main looper, because creation finishes off the main
 * thread. User counts before and after show the space being added and removed.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.os.IUserManager;
import android.os.Looper;
import android.os.UserManager;
import android.widget.Button;

import com.miui.securitycore.R;
import com.miui.securityspace.service.SecondSpaceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

/**
 * Runs under Robolectric; the user and package services are proxies, and the space service is the
 * real class bound in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateSpaceMainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow UserManager holds the user list that the proxy adds to and the test counts.
     */
    private final UserManager userManager = app.getSystemService(UserManager.class);

    /** The user service plays the system's, creating user 10; the space service is bound for real. */
    @Before
    public void wire() {
        IUserManager service = (IUserManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IUserManager.class}, (proxy, method, args) -> {
                    // Only user creation is handled; the name comes from args[0] and the flags
                    // from args[2].
                    if (method.getName().equals("createUserWithThrow")) {
                        // Adds user 10 to the shadow, then returns that shadow's UserInfo as the
                        // created user.
                        shadowOf(userManager).addUser(10, (String) args[0], (Integer) args[2]);
                        return userManager.getUserInfo(10);
                    }
                    // Any other call returns null, which only works for methods that return
                    // objects.
                    return null;
                });
        // Swaps the UserManager's binder field, so its create-user call reaches this proxy instead
        // of the shadow's default.
        ReflectionHelpers.setField(userManager, "mService", service);
        // Boolean methods return false, int methods return 1, and all others return null.
        IPackageManager packages = (IPackageManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IPackageManager.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                        : method.getReturnType() == int.class ? (Object) 1 : null);
        // Registers the proxy under "package", where service lookups for the package manager find
        // it.
        ShadowServiceManager.addBinderService("package", IPackageManager.class, packages);
        SecondSpaceService space = Robolectric.buildService(SecondSpaceService.class).create().get();
        Intent bind = new Intent(app, SecondSpaceService.class);
        // Makes bindService for this intent hand back the real service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, SecondSpaceService.class), space.onBind(bind));
    }

    /**
     * Tries up to 100 rounds. Each round advances the main looper's clock by 100 ms and then
     * sleeps 20 ms, so background threads can post their results. The final assertion fails if the
     * condition never turned true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void ownerCreatesGoesToAndDeletesTheSecondSpace() throws Exception {
        PrivateSpaceMainActivity activity =
                Robolectric.buildActivity(PrivateSpaceMainActivity.class).setup().get();
        // Runs the main-looper work queued during setup, so the button label is settled.
        shadowOf(Looper.getMainLooper()).idle();
        Button button = activity.findViewById(R.id.creteSpace);
        // With no second space yet, the button offers to create one.
        assertEquals(activity.getString(R.string.newSecondSpace), button.getText().toString());

        button.performClick();
        // Creation is done once the current user has become 10.
        await(() -> ActivityManager.getCurrentUser() == 10);
        // Two users: the owner plus the newly created user 10.
        assertEquals(2, userManager.getUsers().size());
        // With the space existing, the same button now offers to go to it.
        assertEquals(activity.getString(R.string.goToSecondSpacce), button.getText().toString());

        // The action bar's delete icon asks first, then removes the user.
        activity.getActionBar().getCustomView().performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog starts removing the user.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the owner is left after the removal.
        assertEquals(1, userManager.getUsers().size());
    }
}
