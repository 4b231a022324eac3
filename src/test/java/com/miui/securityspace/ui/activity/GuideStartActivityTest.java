/*
 * Checks that the guide's first screen, once the space service is bound, asks a web server whether
 * to show the app, and that its start button opens the password step. A local HTTP server answers
 * the "showapp" request with a true result. The server address is put into the system property the
 * web helper reads. The service is created and wired so that binding to it returns its real
 * binder.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;

import com.miui.securitycore.R;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securitycore.net.WebApiAccessHelper;
import com.miui.securityspace.service.SecondSpaceService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

/**
 * Runs under Robolectric; the HTTP server is a real local socket, so the answer comes back on a
 * background thread.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideStartActivityTest {

    @Test
    public void theBoundSpaceServiceAsksTheServerAndStartOpensThePasswordStep() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back when the server address is
        // written.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request to this path gets status 200 and the JSON body {"result":true}, with the
        // length given up front.
        server.createContext("/securityspace/showapp", exchange -> {
            byte[] body = "{\"result\":true}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Points the web helper's server property at the local server, so the request never
            // leaves the machine.
            SystemProperties.set(WebApiAccessHelper.PROP_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
            SecondSpaceService space = Robolectric.buildService(SecondSpaceService.class).create().get();
            Intent bind = new Intent(app, SecondSpaceService.class);
            // Makes bindService for this intent connect to the already created service's binder.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    bind, new ComponentName(app, SecondSpaceService.class), space.onBind(bind));

            GuideStartActivity activity = Robolectric.buildActivity(GuideStartActivity.class).setup().get();
            // Runs the main looper's pending work, such as the bind callback, before polling.
            shadowOf(Looper.getMainLooper()).idle();
            // Polls for up to 100 × 50 ms = 5 s of real time, because the HTTP reply arrives on
            // another thread.
            for (int i = 0; i < 100 && !SecurityCoreConfig.isShowApp(); i++) {
                Thread.sleep(50);
            }
            // The flag set from the server's answer must be true, not just the loop ending.
            assertTrue(SecurityCoreConfig.isShowApp());

            // The start button is expected to go to the password step.
            activity.findViewById(R.id.start_setting_btn).performClick();
            assertEquals(GuidePwdActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
