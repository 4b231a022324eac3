/*
 * Tests `SecondSpaceService` through its `ISpaceService` binder. The host's package service is
 * replaced, and the user service is replaced so that creating a user adds user 10 to the shadow
 * `UserManager`. Covers creating and removing the space with its notification, and app and contact
 * switches whose results arrive at a registered listener. Also covers the remove-user broadcast
 * and a guide-app check against a local HTTP server. `bind()` must be called first, since it sets
 * `service` and registers the listener that fills `results`.
 */
package com.miui.securityspace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.IUserManager;
import android.os.UserManager;
import android.os.SystemProperties;
import android.provider.Settings;

import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securitycore.net.WebApiAccessHelper;
import com.miui.securityspace.ui.activity.RemoveUserActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecondSpaceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds one "taskType:resultCode" string per listener callback, in arrival order.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Set by `bind()`, so the tests can read the service's shadow for its foreground state.
     */
    private Service service;

    /** The host's package service: no package is installed for the new user. */
    public static class PackageService implements IInterface {
        public IBinder asBinder() {
            return null;
        }
    }

    @Before
    public void hostServices() {
        // Delegates to the public static overload, which other test classes can call with their
        // own application.
        hostServices(app);
    }

    /** The host's package service, and its user service creating the space as user 10. */
    public static void hostServices(Application app) {
        ShadowServiceManager.addBinderService("package", IPackageManager.class, new PackageService());
        UserManager um = app.getSystemService(UserManager.class);
        // Replaces the `UserManager`'s private `mService` field with a dynamic proxy implementing
        // `IUserManager`. Only `createUserWithThrow` is answered; every other call on the proxy
        // returns null.
        ReflectionHelpers.setField(um, "mService", Proxy.newProxyInstance(SecondSpaceServiceTest.class.getClassLoader(),
                new Class<?>[] {IUserManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("createUserWithThrow")) {
                        // Always uses id 10. Argument 0 becomes the user's name and argument 2 its
                        // flags, so the user created here is the one found at `getUserInfo(10)`.
                        shadowOf(um).addUser(10, (String) args[0], (Integer) args[2]);
                        return um.getUserInfo(10);
                    }
                    return null;
                }));
    }

    private ISpaceService bind() throws Exception {
        Intent intent = new Intent(app, SecondSpaceService.class);
        // The service is only created, never started. `onBind` is called by hand on the next
        // lines.
        ServiceController<SecondSpaceService> controller = Robolectric.buildService(SecondSpaceService.class, intent).create();
        service = controller.get();
        // Wraps whatever `onBind` returns as an `ISpaceService`, so the tests call its methods
        // directly.
        ISpaceService space = ISpaceService.Stub.asInterface(service.onBind(intent));
        // Every task result the service reports is appended to `results`.
        space.registerSwitchStateChangeListeners(new ISwitchStateChangeListener.Stub() {
            @Override
            public void onSwitchFinished(int taskType, int resultCode) {
                results.add(taskType + ":" + resultCode);
            }
        });
        return space;
    }

    @Test
    public void createsTheSpaceWithItsNotificationAndRemovesIt() throws Exception {
        ISpaceService space = bind();
        // The space gets id 10 because the user-service proxy always creates user 10.
        assertEquals(10, space.createUser());
        assertNotNull(app.getSystemService(UserManager.class).getUserInfo(10));
        assertEquals(10, Settings.Secure.getInt(app.getContentResolver(), "second_user_id"));
        // Creating the space puts the service in the foreground with notification id 10000.
        assertEquals(10000, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(space.checkIfHasSecondSpace());

        assertTrue(space.removeUser());
        assertNull(app.getSystemService(UserManager.class).getUserInfo(10));
        // After removal the setting holds -10000, and the foreground state is stopped.
        assertEquals(-10000, Settings.Secure.getInt(app.getContentResolver(), "second_user_id"));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void appSwitchReportsItsResultToTheListener() throws Exception {
        assertFalse(bind().switchAppsCrossUser(0, 1, 0, 10, "com.example.absent"));
        // One callback with task type 1000 and result code -1, since the package is not installed.
        assertEquals(List.of("1000:-1"), results);
    }

    @Test
    public void contactSwitchWithNoModeReportsOnceAndStartsNothing() throws Exception {
        ISpaceService space = bind();
        // An empty URI list with mode -1 must report exactly one result, "1001:-100", and leave no
        // contact task pending.
        space.switchAndDeleteContacts(new ArrayList<Uri>(), -1);
        assertEquals(List.of("1001:-100"), results);
        assertFalse(space.hasSwitchContactsTask());
    }

    @Test
    public void removeUserBroadcastRemovesTheSpaceBehindTheLockScreen() throws Exception {
        ISpaceService space = bind();
        space.createUser();
        // `MANAGE_USERS` is granted before the broadcast, so it goes out from an app holding that
        // permission.
        shadowOf(app).grantPermissions("android.permission.MANAGE_USERS");
        app.sendBroadcast(new Intent("com.miui.securitycore.ACTION_TO_REMOVE_USER"));
        ShadowLooper.idleMainLooper();
        assertNull(app.getSystemService(UserManager.class).getUserInfo(10));
        // Skips every other started activity until it reaches `RemoveUserActivity` or runs out.
        // `assertNotNull` then proves a match was found.
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null
                && !RemoveUserActivity.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull(started);
    }

    @Test
    public void guideAppCheckAsksTheConfiguredServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every request with status 200 and the body `{"result":true}`.
        server.createContext("/securityspace/showapp", exchange -> {
            byte[] body = "{\"result\":true}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            SystemProperties.set(WebApiAccessHelper.PROP_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
            bind().checkShowGuideApp();
            // The check finishes asynchronously, so the test polls up to 100 × 50 ms = 5 s for the
            // flag before asserting it.
            for (int i = 0; i < 100 && !SecurityCoreConfig.isShowApp(); i++) {
                Thread.sleep(50);
            }
            assertTrue(SecurityCoreConfig.isShowApp());
        } finally {
            server.stop(0);
        }
    }
}
