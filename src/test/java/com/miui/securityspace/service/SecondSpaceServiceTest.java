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
import android.content.pm.UserInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.IUserManager;
import android.os.UserManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecondSpaceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private Service service;

    /** The host's package service: no package is installed for the new user. */
    public static class PackageService implements IInterface {
        public IBinder asBinder() {
            return null;
        }
    }

    /** The host's user service: it creates the space as user 10. */
    public static class UserService implements IInterface {
        public IBinder asBinder() {
            return null;
        }

        public UserInfo createUserWithThrow(String name, String type, int flags) {
            UserManager um = RuntimeEnvironment.getApplication().getSystemService(UserManager.class);
            shadowOf(um).addUser(10, name, flags);
            return um.getUserInfo(10);
        }
    }

    @Before
    public void hostServices() {
        ShadowServiceManager.addBinderService("package", IPackageManager.class, new PackageService());
        ShadowServiceManager.addBinderService("user", IUserManager.class, new UserService());
    }

    private ISpaceService bind() throws Exception {
        Intent intent = new Intent(app, SecondSpaceService.class);
        ServiceController<SecondSpaceService> controller = Robolectric.buildService(SecondSpaceService.class, intent).create();
        service = controller.get();
        ISpaceService space = ISpaceService.Stub.asInterface(service.onBind(intent));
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
        assertEquals(10, space.createUser());
        assertNotNull(app.getSystemService(UserManager.class).getUserInfo(10));
        assertEquals(10, Settings.Secure.getInt(app.getContentResolver(), "second_user_id"));
        assertEquals(10000, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(space.checkIfHasSecondSpace());

        assertTrue(space.removeUser());
        assertNull(app.getSystemService(UserManager.class).getUserInfo(10));
        assertEquals(-10000, Settings.Secure.getInt(app.getContentResolver(), "second_user_id"));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void appSwitchReportsItsResultToTheListener() throws Exception {
        assertFalse(bind().switchAppsCrossUser(0, 1, 0, 10, "com.example.absent"));
        assertEquals(List.of("1000:-1"), results);
    }

    @Test
    public void contactSwitchWithNoModeReportsOnceAndStartsNothing() throws Exception {
        ISpaceService space = bind();
        space.switchAndDeleteContacts(new ArrayList<Uri>(), -1);
        assertEquals(List.of("1001:-100"), results);
        assertFalse(space.hasSwitchContactsTask());
    }
}
