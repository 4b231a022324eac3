/*
 * Tests `RecoveryService`, which is started with a `userId` extra and an `action` extra. With no
 * account, a "register" start stops the service and starts nothing else. A "recovery" start
 * followed by a failed space-recovered broadcast leaves the reset-password property unset. With an
 * account, an auth token and a bound account service, registration sends one request to a local
 * HTTP server. The server address is taken from the `WebApiAccessHelper.PROP_SERVER` system
 * property, so that property must be set before `register()` is called.
 */
package com.miui.securityspace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemProperties;
import android.os.UserManager;

import com.miui.securitycore.net.WebApiAccessHelper;
import com.miui.securityspace.SpaceManagerWrapper;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.accountsdk.account.IXiaomiAccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecoveryServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the service for user 10 with action "register". It then runs `onCreate` and one
     * `onStartCommand` (flags 0, start id 1), and returns the instance.
     */
    private RecoveryService register() {
        Intent intent = new Intent(app, RecoveryService.class)
                .putExtra("userId", 10).putExtra("action", "register");
        return Robolectric.buildService(RecoveryService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void withNoAccountTheRegistrationStops() {
        RecoveryService service = register();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Besides stopping itself, the service must not have handed the work to another service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aFailedRecoveryAsksForNoNewPassword() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.org", "com.xiaomi"));
        // User 10 exists, so the recovery targets a real user. The account has type "com.xiaomi".
        shadowOf(app.getSystemService(UserManager.class)).addUser(10, "space", 0);
        Intent intent = new Intent(app, RecoveryService.class)
                .putExtra("userId", 10).putExtra("action", "recovery");
        Robolectric.buildService(RecoveryService.class, intent).create().startCommand(0, 1);
        // The broadcast reports recovery with `EXTRA_SUCCESS` set to false.
        app.sendBroadcast(new Intent(SpaceManagerWrapper.SpaceIntentConstants.ACTION_SPACE_RECOVERED)
                .putExtra(SpaceManagerWrapper.SpaceIntentConstants.EXTRA_SUCCESS, false));
        // Delivers the broadcast to the service's receiver before the property is read.
        shadowOf(Looper.getMainLooper()).idle();
        // `SystemProperties.get` returns "" for an unset key, so the property must never have been
        // written.
        assertEquals("", SystemProperties.get(RecoveryService.PARAMS_KEY_NEED_RESET_PASSWD));
    }

    @Test
    public void withAnAccountTheRegistrationSendsItsSignedRequestToTheServer() throws Exception {
        Account account = new Account("user@example.org", "com.xiaomi");
        shadowOf(AccountManager.get(app)).addAccount(account);
        // The stored token "service-token,security" reaches the server as
        // `serviceToken=service-token`. Only the part before the comma is expected in the request.
        AccountManager.get(app).setAuthToken(account, RecoveryService.SID, "service-token,security");
        // The account app's service answers the bind with the account's encrypted user id.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.xiaomi.account", "AccountService"),
                new IXiaomiAccountService.Stub() {
                    { attachInterface(this, "com.xiaomi.accountsdk.account.IXiaomiAccountService"); }

                    public String getEncryptedUserId(Account a) {
                        return "enc-" + a.name;
                    }

                    public IBinder asBinder() {
                        return this;
                    }
                });
        // The server's handler thread puts each request here, and the test thread takes it out.
        // Capacity is 2.
        BlockingQueue<String> requests = new ArrayBlockingQueue<>(2);
        // Port 0 lets the system pick a free port. A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sec/spaces", exchange -> {
            // The query string and the Cookie header are joined into one string, so each assertion
            // finds a value whichever of the two parts carries it.
            requests.add(exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("Cookie"));
            // Replies 404 with length -1, which means no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            SystemProperties.set(WebApiAccessHelper.PROP_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
            RecoveryService service = register();
            // The request is made off the test thread, so this waits up to 10 seconds for it.
            String request = requests.poll(10, TimeUnit.SECONDS);
            assertTrue(request, request.contains("type=register") && request.contains("spaceId=10"));
            assertTrue(request, request.contains("serviceToken=service-token") && request.contains("cUserId=enc-user@example.org"));
            // Waits up to 100 × 50 ms = 5 s for the service to stop itself after the reply, so its
            // work is done before the server goes away.
            for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(50);
            }
        } finally {
            // Runs in `finally` so the port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
