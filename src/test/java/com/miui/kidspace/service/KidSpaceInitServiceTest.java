/*
 * Starts the kid space init service with the "reset_home" type and checks that it runs in the
 * foreground with a notification titled with the kid mode label, makes the kid launcher activity
 * the preferred HOME activity for its package, and stops itself.
 */
package com.miui.kidspace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KidSpaceInitServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void resetHomeMakesTheKidLauncherTheDefaultHome() {
        ServiceController<KidSpaceInitService> controller = Robolectric.buildService(KidSpaceInitService.class,
                new Intent(app, KidSpaceInitService.class).setType("reset_home")).create().startCommand(0, 1);
        // Read right after startCommand and before the looper runs, so the foreground notification
        // must be set synchronously.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.kid_mode_label), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // One second of looper time lets delayed work run, including the preferred home change and
        // the self-stop checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<IntentFilter> filters = new ArrayList<>();
        List<ComponentName> homes = new ArrayList<>();
        // getPreferredActivities fills the two lists in parallel, so index 0 of each belongs to
        // the same preferred entry.
        app.getPackageManager().getPreferredActivities(filters, homes, "com.miui.securityadd");
        assertEquals(new ComponentName("com.miui.securityadd", "com.miui.child.home.home.MainActivity"), homes.get(0));
        assertTrue(filters.get(0).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
