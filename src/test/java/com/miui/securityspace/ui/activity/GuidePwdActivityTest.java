/*
 * Checks the password step of the second-space guide when the owner already has a PIN and the
 * device is locked. The process is placed in user 10 and a proxy lock-settings service is
 * registered. The test then drives the screen through two paths: confirming the owner's PIN, which
 * leads to the password guide, and skipping, which leads to the next guide page with a setting
 * type. The proxy is removed after each test.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.internal.widget.ILockSettings;
import com.android.internal.widget.LockPatternUtils;
import com.miui.securitycore.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Runs under Robolectric, so the activities, system services and binder lookups are the library's
 * shadows, not a device.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePwdActivityTest {

    @After
    public void dropLockSettings() {
        // Removes the "lock_settings" proxy from the shadow's static binder map, so a later lookup
        // of that service does not reach this test's proxy.
        ReflectionHelpers.<Map<String, ?>>getStaticField(ShadowServiceManager.class, "binderServices").remove("lock_settings");
    }

    @Test
    public void theOwnersPinIsConfirmedBeforeSetupAndSkippingOpensThePhotosPage() {
        Context app = RuntimeEnvironment.getApplication();
        // In the second space (user 10); the owner has a PIN, which the host's lock settings hold.
        ShadowProcess.setUid(10 * 100000 + 1000);
        // Marks user 0, the owner, as having a secure lock, alongside the PIN the proxy reports.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(0, true);
        // The proxy answers getCredentialType with PIN for user 0 and NONE for any other user. Any
        // other method returns false if it returns a boolean, and null otherwise.
        ShadowServiceManager.addBinderService("lock_settings", ILockSettings.class,
                (ILockSettings) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ILockSettings.class},
                        (proxy, method, args) -> method.getName().equals("getCredentialType")
                                ? (Integer) args[0] == 0 ? LockPatternUtils.CREDENTIAL_TYPE_PIN : LockPatternUtils.CREDENTIAL_TYPE_NONE
                                : method.getReturnType() == boolean.class ? (Object) false : null));

        GuidePwdActivity activity = Robolectric.buildActivity(GuidePwdActivity.class).setup().get();
        View skip = activity.findViewById(R.id.no_setting_btn);
        // With the owner secured, the skip button is expected to be shown.
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Starting setup first asks for the owner's existing credential, not a new one.
        activity.findViewById(R.id.start_space_pwd_btn).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.app.action.CONFIRM_LOCK_PASSWORD", confirm.intent.getAction());
        // The confirm request targets user 0, the owner, not the current user 10.
        assertEquals(0, confirm.intent.getIntExtra("com.android.settings.userIdToConfirm", -1));
        // Feeding back RESULT_OK stands for a correct PIN, which should move on to the password
        // guide.
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        assertEquals(PasswordSettingGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The skip button kept from before the confirm round is still the live view.
        skip.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideOtherActivity.class.getName(), next.getComponent().getClassName());
        // Skipping is expected to pass setting type 1 to the next page.
        assertEquals(1, next.getIntExtra("key_setting_type", -1));
    }
}
