/*
 * Drives AirSpaceActivity, which shows an invitation read from the launching intent's URI and
 * creates an air space user on request. Both creation tests first call
 * SecondSpaceServiceTest.hostServices and bind a real AirSpaceService, so the activity's bind
 * connects in process. The invite test waits for the background creation by polling a per-user
 * setting. The refusal test swaps the user manager's binder for one that returns null and waits
 * for the failure toast, and a launch with no data is rejected at once.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IUserManager;
import android.os.Looper;
import android.os.UserManager;
import android.provider.Settings;
import android.widget.TextView;

import com.miui.securitycore.R;
import com.miui.securityspace.service.AirSpaceService;
import com.miui.securityspace.service.SecondSpaceServiceTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class AirSpaceActivityTest {

    /**
     * Builds the activity from an ACTION_VIEW intent carrying data and runs it through setup, so
     * it is resumed and visible.
     */
    private static AirSpaceActivity start(Uri data) {
        return Robolectric.buildActivity(AirSpaceActivity.class,
                new Intent(Intent.ACTION_VIEW, data, RuntimeEnvironment.getApplication(), AirSpaceActivity.class))
                .setup().get();
    }

    @Test
    public void aScannedInviteShowsTheSpaceAndCreatesIt() throws Exception {
        // The host's user service creates the air space as user 10; AirSpaceService answers the bind.
        Application app = RuntimeEnvironment.getApplication();
        SecondSpaceServiceTest.hostServices(app);
        Intent bind = new Intent(app, AirSpaceService.class);
        // Binding to AirSpaceService now returns the binder of a real service instance created
        // here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AirSpaceService.class),
                Robolectric.buildService(AirSpaceService.class, bind).create().get().onBind(bind));
        String info = new JSONObject().put("originalurl", "http://localhost/space").put("name", "Family")
                .put("banner", "").put("description", "Photos of the family").toString();
        Uri qr = new Uri.Builder().scheme("airspaces").authority("invite").appendQueryParameter("info",
                Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8))).build();
        AirSpaceActivity activity = start(qr);

        assertEquals("Family", ((TextView) activity.findViewById(R.id.space_name_text)).getText().toString());
        assertEquals("Photos of the family", ((TextView) activity.findViewById(R.id.space_des_text)).getText().toString());
        // A readable invite keeps the activity open.
        assertFalse(activity.isFinishing());

        TextView create = activity.findViewById(R.id.creteSpace);
        create.performClick();
        // Taken right after the click, this is the progress dialog that creation has to close.
        Dialog downloading = ShadowDialog.getLatestDialog();
        // The creation runs off the main thread; its last step writes the new user's settings.
        for (int i = 0; i < 100 && Settings.System.getIntForUser(app.getContentResolver(), "open_personal_assistant", -1, 10) != 0; i++) {
            // Up to 100 rounds of 20 ms, about two seconds, until user 10's
            // open_personal_assistant reads 0 instead of the default -1.
            Thread.sleep(20);
        }
        // Runs the main-thread messages the creation posted before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(downloading.isShowing());
        assertEquals(activity.getString(R.string.enter_air_space), create.getText().toString());
        // A launcher shortcut request is among the broadcasts.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> sent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT")));
        assertEquals(AirSpaceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The invite's originalurl is stored as airspace_url in user 10's secure settings.
        assertEquals("http://localhost/space", Settings.Secure.getStringForUser(app.getContentResolver(), "airspace_url", 10));
    }

    @Test
    public void aRefusedCreationClosesTheProgressAndSaysTheSpacesAreFull() throws Exception {
        // The user service makes no further user; AirSpaceService answers the bind.
        Application app = RuntimeEnvironment.getApplication();
        SecondSpaceServiceTest.hostServices(app);
        // Every IUserManager call on this proxy returns null, so the request for a new user gets
        // no user back.
        ReflectionHelpers.setField(app.getSystemService(UserManager.class), "mService",
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IUserManager.class}, (proxy, method, args) -> null));
        Intent bind = new Intent(app, AirSpaceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AirSpaceService.class),
                Robolectric.buildService(AirSpaceService.class, bind).create().get().onBind(bind));
        // A plain http URI, not an invite, is enough to reach the create button.
        AirSpaceActivity activity = start(Uri.parse("http://localhost/space"));

        activity.findViewById(R.id.creteSpace).performClick();
        Dialog downloading = ShadowDialog.getLatestDialog();
        String full = activity.getString(R.string.airspace_users_full);
        // Idles the main looper each round so the toast posted by the background work appears, for
        // up to about two seconds.
        for (int i = 0; i < 100 && !full.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(full, ShadowToast.getTextOfLatestToast());
        assertFalse(downloading.isShowing());
    }

    @Test
    public void aLaunchWithoutACodeSaysItIsInvalidAndCloses() {
        // Without data the activity shows a toast and finishes during setup.
        AirSpaceActivity activity = start(null);
        assertEquals(activity.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
