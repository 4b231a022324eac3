/*
 * Checks that the turn-off-password screen clears a lock credential only when its confirm button
 * is pressed. A proxy stands in for the lock settings binder service and records the user id of
 * every credential write. The service is registered before each test and removed after it. Both
 * tests build the activity, click one button and expect the activity to finish, then compare the
 * recorded user ids.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.internal.widget.ILockSettings;
import com.miui.securitycore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TurnOffPasswordConfirmActivityTest {
    /** The users whose lock credential the lock settings service was asked to set. */
    private final List<Integer> credentialSet = new ArrayList<>();

    @Before
    public void lockSettings() {
        // The dynamic proxy answers every ILockSettings call, so the activity reaches this object
        // wherever it looks up "lock_settings".
        ILockSettings service = (ILockSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILockSettings.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setLockCredential")) {
                        // The third argument is read as the target user id, so the list ends up
                        // holding one entry per credential write.
                        credentialSet.add((Integer) args[2]);
                        return true;
                    }
                    // Primitive return types get false or 0 rather than null, because a proxy that
                    // returns null for a primitive result throws NullPointerException in the
                    // caller.
                    return method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == int.class ? (Object) 0 : null;
                });
        ShadowServiceManager.addBinderService("lock_settings", ILockSettings.class, service);
    }

    @After
    public void dropLockSettings() {
        // The shadow's service map is static, so without this removal the proxy would outlive the
        // test and stay visible to later test classes in the same process.
        ReflectionHelpers.<Map<String, ?>>getStaticField(ShadowServiceManager.class, "binderServices").remove("lock_settings");
    }

    private TurnOffPasswordConfirmActivity press(int button) {
        TurnOffPasswordConfirmActivity activity =
                Robolectric.buildActivity(TurnOffPasswordConfirmActivity.class).setup().get();
        activity.findViewById(button).performClick();
        // Both buttons are expected to close the screen, so the check sits here rather than in
        // each test.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void confirmingRemovesTheUsersPassword() {
        press(R.id.confirm_close);
        // Confirming writes exactly one credential, for user 0, which is the calling user on the
        // Robolectric host.
        assertEquals(List.of(0), credentialSet);
    }

    @Test
    public void cancellingKeepsIt() {
        press(R.id.cancel_close);
        // Cancelling must leave the lock settings service untouched.
        assertEquals(List.of(), credentialSet);
    }
}
