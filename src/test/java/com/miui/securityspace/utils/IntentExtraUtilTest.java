/*
 * Checks how the confirm-password intent is chosen from a user's stored credential type, and that
 * closing the password clears the calling user's credential. A proxy for the lock settings service
 * serves types from the credentials map, keyed by user id. Credential writes remove the entry for
 * the target user. Each test installs the proxy first, and it is removed after each test.
 */
package com.miui.securityspace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.android.internal.widget.ILockSettings;
import com.android.internal.widget.LockPatternUtils;
import com.miui.securityspace.SpaceManagerWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IntentExtraUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * User ids mapped to credential types; a user with no entry reads as having no credential.
     */
    private final Map<Integer, Integer> credentials = new HashMap<>();

    /** The host has no lock settings service: this one plays it with the credential types above. */
    private void lockSettings() {
        ILockSettings service = (ILockSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILockSettings.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCredentialType":
                            // The first argument is the user id, and the default of
                            // CREDENTIAL_TYPE_NONE covers users without an entry.
                            return credentials.getOrDefault((Integer) args[0], LockPatternUtils.CREDENTIAL_TYPE_NONE);
                        case "setLockCredential":
                            // Any credential write is treated as clearing it, so the user, read
                            // from the third argument, drops back to having no credential.
                            credentials.remove((Integer) args[2]);
                            return true;
                        default:
                            // Boolean results must be false rather than null, because a proxy that
                            // returns null for a primitive result throws NullPointerException.
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        ShadowServiceManager.addBinderService("lock_settings", ILockSettings.class, service);
    }

    @After
    public void dropLockSettings() {
        // ShadowServiceManager keeps services in a static map, so the proxy is removed after each
        // test.
        ReflectionHelpers.<Map<String, ?>>getStaticField(ShadowServiceManager.class, "binderServices").remove("lock_settings");
    }

    @Test
    public void confirmIntentFollowsTheStoredCredential() {
        lockSettings();
        credentials.put(0, LockPatternUtils.CREDENTIAL_TYPE_PATTERN);
        credentials.put(10, LockPatternUtils.CREDENTIAL_TYPE_PASSWORD);

        Intent owner = IntentExtraUtil.getConfirmPasswordIntent(context, 0);
        // A pattern credential selects the pattern confirmation action, and the user id travels in
        // userIdToConfirm.
        assertEquals("android.app.action.CONFIRM_LOCK_PATTERN", owner.getAction());
        assertEquals(0, owner.getIntExtra("com.android.settings.userIdToConfirm", -1));

        Intent space = IntentExtraUtil.getConfirmPasswordIntent(context, 10);
        assertEquals("android.app.action.CONFIRM_LOCK_PASSWORD", space.getAction());
        // For the space user the password action also gets the lockBtnWhite extra set to true.
        assertTrue(space.getBooleanExtra("com.android.settings.lockBtnWhite", false));

        // User 11 has no credential, so there is nothing to confirm and no intent is returned.
        assertNull(IntentExtraUtil.getConfirmPasswordIntent(context, 11));
    }

    @Test
    public void closingThePasswordClearsTheCallingUsersCredential() {
        lockSettings();
        credentials.put(0, LockPatternUtils.CREDENTIAL_TYPE_PIN);
        new SpaceManagerWrapper(context).closePassword();
        // After closePassword user 0 reads as having no credential, which is why no confirm intent
        // is produced any more.
        assertNull(IntentExtraUtil.getConfirmPasswordIntent(context, 0));
    }
}
