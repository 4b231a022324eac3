/*
 * Robolectric tests of the application's startup. Each test arranges user state, then calls
 * onCreate again on the application Robolectric has already created. The tests then check the
 * build-info fields, that the image loader is initialised, and whether the location-sharing
 * restriction was cleared for user 999 but left in place for another user.
 */
package com.miui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import buildinfo.BuildInfo;

@RunWith(RobolectricTestRunner.class)
public class SecurityCoreApplicationTest {
    /**
     * getApplication returns the application Robolectric built for this test, so the cast only
     * holds because the manifest names SecurityCoreApplication.
     */
    private final SecurityCoreApplication app = (SecurityCoreApplication) RuntimeEnvironment.getApplication();
    private final UserManager userManager = (UserManager) app.getSystemService(Context.USER_SERVICE);

    @Test
    public void startFillsBuildInfoAndImageLoader() {
        // The static instance must already point at the running application before onCreate is
        // called a second time here.
        assertSame(app, SecurityCoreApplication.instance);
        shadowOf(userManager).setSupportsMultipleUsers(true);
        app.onCreate();
        assertEquals("stable", BuildInfo.channel);
        assertNotNull(BuildInfo.versionCode);
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void xSpaceUserGetsLocationSharingBack() {
        UserHandle xSpace = UserHandle.of(999);
        shadowOf(userManager).addUser(999, "XSpace", 0);
        // The restriction is switched on first, so the assertion below can only pass if onCreate
        // clears it for user 999.
        userManager.setUserRestriction("no_share_location", true, xSpace);
        app.onCreate();
        assertFalse(userManager.hasUserRestrictionForUser("no_share_location", xSpace));
    }

    @Test
    public void withoutXSpaceUserRestrictionsStay() {
        UserHandle other = UserHandle.of(10);
        shadowOf(userManager).addUser(10, "Second", 0);
        userManager.setUserRestriction("no_share_location", true, other);
        app.onCreate();
        // User 10 is not the id-999 user of the previous test, so its restriction has to survive
        // onCreate.
        assertTrue(userManager.hasUserRestrictionForUser("no_share_location", other));
    }
}
