/*
 * Walks the maintenance mode activity through its button's check chain and its other user states.
 * A shadow UserManager lets each test decide whether more users fit. A proxy registered as the
 * lock_settings binder answers getCredentialType with the credentialType field, so a test changes
 * the lock state by assigning that field between presses. Each press reruns the chain from the
 * start: user room, add-user restriction, disclaimer, lock screen, fingerprints, then a final
 * confirmation that sets sys.maintenance_mode and starts MmService. Two more tests set the process
 * uid to choose the user: user 110 gets the close form and user 10 finds creation disabled.
 */
package com.miui.maintenancemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.os.UserManager;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.android.internal.widget.ILockSettings;
import com.miui.maintenancemode.service.MmService;
import com.miui.maintenancemode.ui.MaintenanceModeActivity;
import com.miui.securitycore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUserManager;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MaintenanceModeActivityTest.RoomForUsers.class)
public class MaintenanceModeActivityTest {
    /** The host's UserManager cannot count its users; here it answers as the test says. */
    @Implements(UserManager.class)
    public static class RoomForUsers extends ShadowUserManager {
        static boolean room = true;

        @Implementation
        protected boolean canAddMoreUsers() {
            return room;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The proxy reads this field on every call, so an assignment made between presses takes effect
     * on the next press.
     */
    private int credentialType = -1;

    @Before
    public void lockScreenService() {
        RoomForUsers.room = true;
        // getCredentialType returns the field; every other method returns null, which for a
        // primitive return type makes the proxy throw NullPointerException.
        ILockSettings lockSettings = (ILockSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ILockSettings.class}, (proxy, method, args) ->
                        method.getName().equals("getCredentialType") ? credentialType : null);
        // Registered under "lock_settings" so the platform's lock settings lookups in the activity
        // reach this proxy.
        ShadowServiceManager.addBinderService("lock_settings", ILockSettings.class, lockSettings);
    }

    private ShadowFingerprintManager fingerprints() {
        // Shadow.extract gives the shadow behind the real FingerprintManager, so the enrolled
        // count can be set per step.
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    private MaintenanceModeActivity start() {
        return Robolectric.buildActivity(MaintenanceModeActivity.class).setup().get();
    }

    /**
     * Idling after the click lets toasts and dialogs posted by the handler appear before the
     * assertions.
     */
    private static void press(MaintenanceModeActivity activity) {
        activity.findViewById(R.id.maintenanceModeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the most recently shown dialog; the cast requires it to be an AndroidX AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkChainStopsAtTheFirstUnmetStep() {
        // With no room for users the chain stops at its first step: the button text changes, a
        // toast explains, and no dialog opens.
        RoomForUsers.room = false;
        MaintenanceModeActivity activity = start();
        press(activity);
        assertEquals(app.getString(R.string.reached_max_user), ((Button) activity.findViewById(R.id.maintenanceModeButton)).getText().toString());
        assertEquals(app.getString(R.string.create_fail_because_max_user), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        RoomForUsers.room = true;
        // The restriction is the second check; it toasts without a dialog and is lifted afterwards
        // so the chain can get past it.
        app.getSystemService(UserManager.class).setUserRestriction(UserManager.DISALLOW_ADD_USER, true);
        press(activity);
        assertEquals(app.getString(R.string.xspace_manager_restrictions_add_user), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        app.getSystemService(UserManager.class).setUserRestriction(UserManager.DISALLOW_ADD_USER, false);

        // The disclaimer comes next; agreeing ticks it and goes on to the missing lock screen.
        press(activity);
        // The activity's title fields are compared with the dialog title to show which step the
        // chain reached.
        assertEquals(activity.protocolTitle, shadowOf(dialog()).getTitle());
        confirm();
        assertTrue(((CheckBox) activity.findViewById(R.id.disclaimer_button)).isChecked());
        assertEquals(activity.setPasswordMsg, shadowOf(dialog()).getTitle());
        confirm();
        // credentialType is still -1 at this point, so confirming leads to the platform's
        // set-new-password screen.
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(activity).getNextStartedActivity().getAction());

        // With a password the fingerprints must go first.
        credentialType = 4;
        // One enrolled fingerprint stops the chain at the fingerprint dialog even with a
        // credential set.
        fingerprints().setDefaultFingerprints(1);
        press(activity);
        assertEquals(activity.fingerprintMsg, shadowOf(dialog()).getTitle());

        // With no fingerprints the chain reaches the final dialog; confirming it sets the property
        // and starts MmService.
        fingerprints().setDefaultFingerprints(0);
        press(activity);
        assertEquals(activity.openTitle, shadowOf(dialog()).getTitle());
        confirm();
        assertTrue(SystemProperties.getBoolean("sys.maintenance_mode", false));
        assertEquals(MmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void maintenanceUserSeesTheCloseForm() {
        app.getSystemService(UserManager.class);
        shadowOf(app.getSystemService(UserManager.class)).addUser(110, "Maintenance mode", 0);
        // A uid is the user id times 100000 plus the app id, so 110 * 100000 + 1000 runs the
        // activity as app id 1000 in user 110.
        ShadowProcess.setUid(110 * 100000 + 1000);
        MaintenanceModeActivity activity = start();
        assertEquals(app.getString(R.string.close_maintenance_mode), ((Button) activity.findViewById(R.id.maintenanceModeButton)).getText().toString());
        // Starting in user 110 posts notification 100010 as well as showing the close label.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100010));

        // In this state the press removes user 110 instead of running the creation chain.
        press(activity);
        assertNull(app.getSystemService(UserManager.class).getUserInfo(110));
    }

    @Test
    public void otherUsersCannotCreateIt() {
        // 10 * 100000 + 1000 puts the process in user 10; the activity disables the button at
        // start and toasts forbid_create.
        ShadowProcess.setUid(10 * 100000 + 1000);
        MaintenanceModeActivity activity = start();
        assertFalse(activity.findViewById(R.id.maintenanceModeButton).isEnabled());
        assertEquals(app.getString(R.string.forbid_create), ShadowToast.getTextOfLatestToast());
    }
}
