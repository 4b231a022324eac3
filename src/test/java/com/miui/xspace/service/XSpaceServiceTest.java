/*
 * Robolectric tests that drive XSpaceService through its IXSpaceManager binder interface: enabling
 * and disabling an app in XSpace, the listener callbacks that report each step, failure when no
 * further user fits, restoring saved clones on bind, and the saved-app list in XSpaceUtil. Every
 * listener callback becomes a short string in a blocking queue, so tests can check both the events
 * and their order even when callbacks arrive from other threads. XSpaceHost and its
 * ActivityManagerNative shadow provide the per-user package sets that the assertions read.
 */
package com.miui.xspace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.UserManager;

import com.miui.xspace.XSpaceHost;
import com.miui.xspace.utils.XSpaceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XSpaceHost.ShadowActivityManagerNative.class)
public class XSpaceServiceTest {
    private static final String CHAT = "com.example.chat";
    private final Context context = RuntimeEnvironment.getApplication();
    private final UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    private final XSpaceHost host = new XSpaceHost(CHAT);
    /**
     * Filled by binder callbacks, possibly on other threads, and drained in arrival order by
     * next().
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private IXSpaceManager bind() throws Exception {
        XSpaceService service = Robolectric.buildService(XSpaceService.class).create().get();
        IXSpaceManager manager = IXSpaceManager.Stub.asInterface(service.onBind(new Intent(context, XSpaceService.class)));
        // Each callback appends a string such as "installed com.example.chat" or "created 999",
        // and tests compare those strings with what next() returns.
        manager.registerXSpaceListener(new IXSpaceListener.Stub() {
            public void onAppInstalled(String pkg) { events.add("installed " + pkg); }
            public void onAppRemoved(String pkg) { events.add("removed " + pkg); }
            public void onError(String msg) { events.add("error"); }
            public void onProfileCreate() { events.add("creating"); }
            public void onProfileCreated(int userId) { events.add("created " + userId); }
            public void onProfileRemoved(int userId) { events.add("profile removed " + userId); }
        });
        return manager;
    }

    private String next() throws InterruptedException {
        // Waits up to 5 seconds and returns null on timeout, so a missing event fails the
        // following assertEquals instead of hanging the test.
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void cloneCreatesXSpaceUserAndInstallsThenRemoves() throws Exception {
        IXSpaceManager manager = bind();
        assertFalse(manager.isXSpaceCreated());
        manager.enableApp(CHAT, true);
        // With no XSpace yet, enabling the first app reports profile creation starting, then the
        // app installed, then the profile created with user id 999.
        assertEquals("creating", next());
        assertEquals("installed " + CHAT, next());
        assertEquals("created 999", next());
        assertNotNull(userManager.getUserInfo(999));
        assertTrue(host.installed(999).contains(CHAT));
        assertTrue(manager.isAppEnabled(CHAT));
        assertTrue(manager.isXSpaceCreated());

        manager.enableApp(CHAT, false);
        // Disabling reports the removal through onAppRemoved, after which the package is gone from
        // user 999.
        assertEquals("removed " + CHAT, next());
        assertFalse(host.installed(999).contains(CHAT));
        assertFalse(manager.isAppEnabled(CHAT));
    }

    @Test
    public void aDeadListenerDoesNotKeepEventsFromTheOthers() throws Exception {
        IXSpaceManager manager = bind();
        manager.registerXSpaceListener(new IXSpaceListener.Stub() {
            // The lowest hash puts this listener first in the broadcast.
            public int hashCode() { return Integer.MIN_VALUE; }
            public void onAppInstalled(String pkg) throws DeadObjectException { throw new DeadObjectException(); }
            public void onAppRemoved(String pkg) throws DeadObjectException { throw new DeadObjectException(); }
            public void onError(String msg) throws DeadObjectException { throw new DeadObjectException(); }
            public void onProfileCreate() throws DeadObjectException { throw new DeadObjectException(); }
            public void onProfileCreated(int userId) throws DeadObjectException { throw new DeadObjectException(); }
            public void onProfileRemoved(int userId) throws DeadObjectException { throw new DeadObjectException(); }
        });
        // The throwing listener is notified first, and the registered string listener must still
        // receive all three events in order.
        manager.enableApp(CHAT, true);
        assertEquals("creating", next());
        assertEquals("installed " + CHAT, next());
        assertEquals("created 999", next());
    }

    @Test
    public void noRoomForAnotherUserIsReportedAsError() throws Exception {
        // A limit of one user leaves room only for the owner, so creating user 999 fails: "error"
        // follows "creating", and neither the user nor the clone exists.
        shadowOf(userManager).setMaxSupportedUsers(1);
        IXSpaceManager manager = bind();
        manager.enableApp(CHAT, true);
        assertEquals("creating", next());
        assertEquals("error", next());
        assertNull(userManager.getUserInfo(999));
        assertFalse(host.installed(999).contains(CHAT));
    }

    @Test
    public void bindingRestoresSavedAppsOfExistingXSpace() throws Exception {
        // An XSpace profile already exists and the saved list names the chat app, so binding alone
        // must reinstall the app there.
        shadowOf(userManager).addProfile(0, 999, "XSpace", 0);
        XSpaceUtil.saveXSpaceExistedAppList(context, Set.of(CHAT));
        bind();
        // The restore runs in the background, so the set is polled for up to 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && !host.installed(999).contains(CHAT); i++) {
            Thread.sleep(100);
        }
        assertTrue(host.installed(999).contains(CHAT));
    }

    @Test
    public void removingTheLastAppEmptiesTheSavedList() {
        XSpaceUtil.saveXSpaceExistedAppList(context, Set.of(CHAT));
        assertEquals(CHAT, XSpaceUtil.getXSpaceExistedAppList(context).get(0));
        // Saving an empty set makes the getter return null rather than an empty list, so callers
        // of getXSpaceExistedAppList must handle null.
        XSpaceUtil.saveXSpaceExistedAppList(context, Set.of());
        assertNull(XSpaceUtil.getXSpaceExistedAppList(context));
    }
}
