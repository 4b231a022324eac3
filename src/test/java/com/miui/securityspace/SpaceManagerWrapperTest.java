/*
 * Exercises SpaceManagerWrapper against Robolectric's user, keyguard and activity-manager shadows.
 * The tests cover creating, looking up and removing a second user, a refused creation, per-user
 * keyguard security, switching users, and lifting call and SMS restrictions. The shadow
 * UserManager does not create users on its own, so creation only succeeds after userServiceCreates
 * installs a fake user service. The test that skips it expects a null handle.
 */
package com.miui.securityspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.UserInfo;
import android.os.IUserManager;
import android.os.UserHandle;
import android.os.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class SpaceManagerWrapperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final UserManager userManager = context.getSystemService(UserManager.class);

    /** The host has no user service that creates users: this one plays it, as user 10. */
    private void userServiceCreates() {
        // A dynamic proxy stands in for the whole IUserManager interface. Only createUserWithThrow
        // does anything: it adds user 10 to the shadow, taking the name from args[0] and the flags
        // from args[2], then returns that user's UserInfo.
        IUserManager service = (IUserManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IUserManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("createUserWithThrow")) {
                        shadowOf(userManager).addUser(10, (String) args[0], (Integer) args[2]);
                        return userManager.getUserInfo(10);
                    }
                    // Every other method answers null. Under Java's proxy rules, that null would
                    // throw if it came from a method with a primitive return type.
                    return null;
                });
        // UserManager forwards calls to its private mService, so swapping the field routes the
        // wrapper's creation call to the proxy.
        ReflectionHelpers.setField(userManager, "mService", service);
    }

    @Test
    public void createsListsAndRemovesTheSecondSpace() {
        userServiceCreates();
        SpaceManagerWrapper wrapper = new SpaceManagerWrapper(context);
        UserHandle space = wrapper.createUser();
        assertEquals(10, wrapper.getSpaceInfoId(space));
        // Index 1 because the list also holds the primary user, which is the single user left
        // after removal.
        UserInfo listed = userManager.getUsers().get(1);
        assertEquals("security space", listed.name);
        assertEquals(space, wrapper.getUserHandleFor(listed.id));

        assertTrue(wrapper.removeSpace(space));
        assertEquals(1, userManager.getUsers().size());
    }

    @Test
    public void refusedCreationGivesNoSpace() {
        SpaceManagerWrapper wrapper = new SpaceManagerWrapper(context);
        UserHandle space = wrapper.createUser();
        assertNull(space);
        // A null handle gives USER_NULL rather than an exception.
        assertEquals(UserHandle.USER_NULL, wrapper.getSpaceInfoId(space));
    }

    @Test
    public void switchesAndTellsWhichUserIsSecure() {
        shadowOf(userManager).addUser(10, "security space", 0);
        // Only user 10 is marked secure, so user 0 keeps the shadow's default of not secure.
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(10, true);
        SpaceManagerWrapper wrapper = new SpaceManagerWrapper(context);
        assertTrue(wrapper.isSecure(10));
        assertFalse(wrapper.isSecure(0));
        wrapper.switchUser(10);
        assertEquals(10, android.app.ActivityManager.getCurrentUser());
    }

    @Test
    public void secondSpaceMayCallAndText() {
        // Both restrictions are set first so that the following asserts show setUserRestriction
        // cleared them.
        userManager.setUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS, true);
        userManager.setUserRestriction(UserManager.DISALLOW_SMS, true);
        new SpaceManagerWrapper(context).setUserRestriction(userManager);
        assertFalse(userManager.hasUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS));
        assertFalse(userManager.hasUserRestriction(UserManager.DISALLOW_SMS));
    }
}
