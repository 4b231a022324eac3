/*
 * Robolectric tests for the enterprise activation flow. They cover the settings screen's three
 * entry paths (scanned link, extras from another app, manual button) and the input screen's
 * code-length checks. They also cover the processor's agency lookup and activation against a local
 * HTTP server, and deactivation through the master-clear tips screen to a factory-reset broadcast.
 * Finally, they cover the verified-app dialog and the certificate receiver. Server-backed tests
 * point persist.sys.ent_server_url at the local server and poll with await, since replies arrive
 * from background threads. The after-hook resets the static activated flag and stops any server,
 * because both outlive a single test.
 */
package com.miui.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miui.enterprise.receiver.EntActivationReceiver;
import com.miui.enterprise.settings.ActivationProcessorActivity;
import com.miui.enterprise.settings.EntActivationInputActivity;
import com.miui.enterprise.settings.EntActivationSettingsActivity;
import com.miui.enterprise.settings.EntVerifiedActivity;
import com.miui.enterprise.settings.EnterpriseSettings;
import com.miui.enterprise.settings.MasterClearTipsActivity;
import com.miui.enterprise.signature.EnterpriseCer;
import com.miui.securitycore.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseActivationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is set by serve and read by stopServer; it stays null when a test serves nothing or has
     * already stopped it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // ENTERPRISE_ACTIVATED is static, so a test that sets it would otherwise push later tests
        // onto the activated path.
        EnterpriseSettings.ENTERPRISE_ACTIVATED = false;
        if (server != null) {
            server.stop(0);
        }
    }

    /** A stand-in activation server on this machine, answering each path with the given JSON. */
    private void serve(String... pathsAndAnswers) throws Exception {
        // Port 0 asks the OS for any free port, and the port actually bound is read back from
        // getAddress further down.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Arguments alternate between path and JSON answer, so i walks the paths and i + 1 their
        // answers; two arguments register one context.
        for (int i = 0; i < pathsAndAnswers.length; i += 2) {
            byte[] answer = pathsAndAnswers[i + 1].getBytes(StandardCharsets.UTF_8);
            server.createContext(pathsAndAnswers[i], exchange -> {
                // The request body is drained and ignored, and every request to that path gets
                // status 200 with the same fixed bytes.
                exchange.getRequestBody().readAllBytes();
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
        }
        server.start();
        // Pointing this property at the local server is what routes the activities' requests to
        // the contexts registered above.
        SystemProperties.set("persist.sys.ent_server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // It polls up to 100 times at 50 ms, about five seconds, and drains main-looper tasks each
        // round so that callbacks posted from background threads run. The final assert fails the
        // test if the condition never became true.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent nextStarted(Activity activity) {
        // Robolectric returns and removes the next recorded start, so null means nothing further
        // was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsScreenHasThreeEntryPaths() {
        // The agency value has 13 characters and the licence 14, the lengths the input screen
        // accepts.
        Uri scanned = Uri.parse("https://portal.example/activate?agency=A123456789012&licence=L1234567890123");
        EntActivationSettingsActivity fromScanner = Robolectric.buildActivity(EntActivationSettingsActivity.class,
                new Intent(Intent.ACTION_VIEW, scanned)).setup().get();
        Intent forwarded = nextStarted(fromScanner);
        assertEquals(ActivationProcessorActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("A123456789012", forwarded.getStringExtra("extra_agency_code"));
        assertEquals("L1234567890123", forwarded.getStringExtra("extra_licence_code"));
        assertTrue(forwarded.getBooleanExtra("extra_skip_input", false));
        // A scanned launch forwards straight to the processor with extra_skip_input set and closes
        // the settings screen.
        assertTrue(fromScanner.isFinishing());

        EntActivationSettingsActivity fromApp = Robolectric.buildActivity(EntActivationSettingsActivity.class,
                new Intent().putExtra("extra_agency_code", "A123456789012").putExtra("extra_licence_code", "x")).setup().get();
        forwarded = nextStarted(fromApp);
        // Extras from a caller are forwarded as given, even a one-character licence, so this path
        // does no length check.
        assertEquals("x", forwarded.getStringExtra("extra_licence_code"));
        assertTrue(forwarded.getBooleanExtra("extra_skip_input", false));

        EntActivationSettingsActivity plain = Robolectric.buildActivity(EntActivationSettingsActivity.class).setup().get();
        assertFalse(plain.isFinishing());
        // The manual path needs the privacy dialog's confirmation; only then is
        // persist.sys.ent_privacy set and the input screen started.
        plain.findViewById(R.id.activate_ent_mode).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SystemProperties.getBoolean("persist.sys.ent_privacy", false));
        assertEquals(EntActivationInputActivity.class.getName(), nextStarted(plain).getComponent().getClassName());

        // A scan on an activated device only says so.
        EnterpriseSettings.ENTERPRISE_ACTIVATED = true;
        EntActivationSettingsActivity activated = Robolectric.buildActivity(EntActivationSettingsActivity.class,
                new Intent(Intent.ACTION_VIEW, scanned)).setup().get();
        // With the flag set, the scanned link starts nothing and only shows the activated toast.
        assertNull(nextStarted(activated));
        assertEquals(app.getString(R.string.ent_mode_activated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputAcceptsOnlyThirteenAndFourteenCharacterCodes() {
        EntActivationInputActivity input = Robolectric.buildActivity(EntActivationInputActivity.class).setup().get();
        EditText agency = input.findViewById(R.id.et_agency_code);
        EditText licence = input.findViewById(R.id.et_licence_code);
        Button activate = input.findViewById(R.id.bt_activate);

        // The agency code has 12 characters, one short, so the agency error appears even though
        // the licence is valid.
        agency.setText("A12345678901");
        licence.setText("L1234567890123");
        activate.performClick();
        assertEquals(app.getString(R.string.ent_agency_code_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(input));

        agency.setText("A123456789012");
        // The agency now has 13 characters, but the licence has 13 instead of 14, so the licence
        // error appears.
        licence.setText("L123456789012");
        activate.performClick();
        assertEquals(app.getString(R.string.ent_licence_code_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(input));

        licence.setText("L1234567890123");
        activate.performClick();
        Intent started = nextStarted(input);
        assertEquals(ActivationProcessorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("A123456789012", started.getStringExtra("extra_agency_code"));
        assertEquals("L1234567890123", started.getStringExtra("extra_licence_code"));

        // A scanned code takes the same checks.
        input.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "https://portal.example/?agency=short&licence=L1234567890123"));
        // The scanned result goes through onActivityResult, and its agency value "short" fails the
        // check with the QR error toast rather than the agency-code one.
        assertEquals(app.getString(R.string.ent_invalid_qr), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(input));
    }

    @Test
    public void processorLooksUpTheAgencyAndActivates() throws Exception {
        // A code of 0 marks success in both answers, and the agency answer also carries the name
        // shown on screen.
        serve("/api/agency", "{\"code\":0,\"name\":\"Example Agency\"}", "/api/activate", "{\"code\":0}");
        Intent intent = new Intent().putExtra("extra_agency_code", "A123456789012").putExtra("extra_licence_code", "L1234567890123");
        ActivationProcessorActivity processor = Robolectric.buildActivity(ActivationProcessorActivity.class, intent).setup().get();
        TextView agencyName = processor.findViewById(R.id.tv_agency_name);
        // The lookup finishes off the main thread, so the label is polled until it shows the
        // returned name.
        await(() -> "Example Agency".contentEquals(agencyName.getText()));

        Button activate = processor.findViewById(R.id.bt_activate);
        // Activate stays disabled until the privacy-policy box is ticked.
        assertFalse(activate.isEnabled());
        ((CheckBox) processor.findViewById(R.id.cb_privacy_policy)).setChecked(true);
        activate.performClick();
        await(() -> processor.infoDialog.isShowing());
        // Success is recorded twice: as a system property and in the ap_ent_active-status
        // preferences.
        assertTrue(SystemProperties.getBoolean("persist.sys.ent_activated", false));
        assertTrue(processor.getSharedPreferences("ap_ent_active-status", 0).getBoolean("ent_active_status", false));
    }

    @Test
    public void processorShowsARefusalAndAnUnreachableServer() throws Exception {
        // A non-zero agency code shows the failure label, and a non-zero activation code puts the
        // server's message into the info dialog.
        serve("/api/agency", "{\"code\":1}", "/api/activate", "{\"code\":3,\"message\":\"Licence used up\"}");
        Intent intent = new Intent().putExtra("extra_agency_code", "A123456789012").putExtra("extra_licence_code", "L1234567890123");
        ActivationProcessorActivity processor = Robolectric.buildActivity(ActivationProcessorActivity.class, intent).setup().get();
        TextView agencyName = processor.findViewById(R.id.tv_agency_name);
        await(() -> app.getString(R.string.ent_agency_name_failed).contentEquals(agencyName.getText()));
        // activateEntMode is called directly with a null view, which bypasses the button and its
        // privacy checkbox.
        processor.activateEntMode(null);
        await(() -> processor.infoDialog.isShowing());
        assertEquals("Licence used up", ((TextView) processor.infoDialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(SystemProperties.getBoolean("persist.sys.ent_activated", false));

        // Stopping the server makes the next request fail to connect, and clearing the field stops
        // the after-hook from stopping it again.
        server.stop(0);
        server = null;
        processor.infoDialog.dismiss();
        processor.activateEntMode(null);
        // A connection failure ends in errorDialog rather than infoDialog.
        await(() -> processor.errorDialog.isShowing());
    }

    @Test
    public void undoingActivationGoesThroughTheTipsThenErasesTheDevice() throws Exception {
        serve("/api/deactivate", "{\"code\":0}");
        // Both the static flag and the property mark the device activated before the settings
        // screen is built.
        EnterpriseSettings.ENTERPRISE_ACTIVATED = true;
        SystemProperties.set("persist.sys.ent_activated", "true");
        EntActivationSettingsActivity settings = Robolectric.buildActivity(EntActivationSettingsActivity.class).setup().get();
        // onCreateOptionsMenu is run on a RoboMenu so that undoPrivacyItem is assigned before it
        // is selected.
        settings.onCreateOptionsMenu(new org.robolectric.fakes.RoboMenu(settings));
        settings.onOptionsItemSelected(settings.undoPrivacyItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tips = nextStarted(settings);
        assertEquals(MasterClearTipsActivity.class.getName(), tips.getComponent().getClassName());

        // RESULT_OK from the tips screen leads to the deactivate request, a cleared
        // persist.sys.ent_activated and a factory-reset broadcast, which await polls for.
        shadowOf(settings).receiveResult(tips, Activity.RESULT_OK, null);
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_FACTORY_RESET.equals(i.getAction())));
        // With a default of true, only an explicit false value passes this check.
        assertFalse(SystemProperties.getBoolean("persist.sys.ent_activated", true));
    }

    @Test
    public void masterClearTipsEnablesOkAfterTenSecondsThenTakesTwoSteps() {
        MasterClearTipsActivity tips = Robolectric.buildActivity(MasterClearTipsActivity.class).setup().get();
        Button ok = tips.findViewById(R.id.ok);
        assertFalse(ok.isEnabled());
        // After 9 of the 10 seconds the button is still disabled, and its label shows one second
        // left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(ok.isEnabled());
        assertEquals(app.getString(R.string.button_text_next_step_timer, 1), ok.getText().toString());
        // The tenth second enables it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ok.isEnabled());

        // The first click only moves to the step-2 warning; the second click returns RESULT_OK and
        // finishes.
        ok.performClick();
        assertEquals(app.getString(R.string.master_clear_apply_step_2), ((TextView) tips.findViewById(R.id.warning_info)).getText().toString());
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tips).getResultCode());
        assertTrue(tips.isFinishing());

        MasterClearTipsActivity cancelled = Robolectric.buildActivity(MasterClearTipsActivity.class).setup().get();
        cancelled.findViewById(R.id.cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // With disallow_factoryreset set to 1, the screen refuses to open: it finishes at once and
        // shows a toast.
        Settings.Secure.putInt(app.getContentResolver(), "disallow_factoryreset", 1);
        MasterClearTipsActivity restricted = Robolectric.buildActivity(MasterClearTipsActivity.class).setup().get();
        assertTrue(restricted.isFinishing());
        assertEquals(app.getString(R.string.master_clear_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifiedAppOpensActivationAndTheScreenClosesWithItsDialog() {
        // The verified screen shows its dialog as soon as it starts; confirming opens activation
        // settings and finishes this activity.
        EntVerifiedActivity verified = Robolectric.buildActivity(EntVerifiedActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.ent_app_verified), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EntActivationSettingsActivity.class.getName(), nextStarted(verified).getComponent().getClassName());
        assertTrue(verified.isFinishing());
    }

    @Test
    public void receiverRecordsTheCertificateAndAsksOverOtherApps() {
        EnterpriseCer cer = new EnterpriseCer();
        cer.deviceIds = new String[]{"device-1"};
        new EntActivationReceiver().onReceive(app, new Intent().putExtra("extra_ent_cert", cer));
        // A certificate listing one device ID, received while not activated, sets test_cert to 1.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "test_cert", -1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // 2038 is TYPE_APPLICATION_OVERLAY, which lets the receiver, having no activity, show the
        // dialog over other apps.
        assertEquals(2038, dialog.getWindow().getAttributes().type);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EntActivationSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The second broadcast, on an activated device with an empty ID list, leaves test_cert at
        // 1.
        EnterpriseSettings.ENTERPRISE_ACTIVATED = true;
        cer.deviceIds = new String[0];
        new EntActivationReceiver().onReceive(app, new Intent().putExtra("extra_ent_cert", cer));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "test_cert", -1));
    }
}
