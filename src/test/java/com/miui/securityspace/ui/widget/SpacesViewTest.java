/*
 * Checks the owner's space bar, which shows one entry per extra user with its notification count
 * and switches users when an entry is tapped. Two users, 11 and 12, are given with counts 150 and
 * 3, and the view is inflated into a bare FrameLayout. Tapping an entry is expected to start
 * SwitchUserService with that user's id.
 */
package com.miui.securityspace.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.UserInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.securitycore.R;
import com.miui.securityspace.service.SwitchUserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SpacesViewTest {

    @Test
    public void theOwnersBarShowsEachSpaceWithItsCountAndSwitchesOnATap() {
        Application app = RuntimeEnvironment.getApplication();
        // Counts are keyed by user id, so 11 maps to 150 and 12 maps to 3.
        SpacesView spaces = new SpacesView(app, List.of(new UserInfo(11, "work", 0), new UserInfo(12, "family", 0)),
                Map.of(11, 150, 12, 3));
        View bar = spaces.apply(app, new FrameLayout(app));

        // Counts over the display limit are capped: 150 shows as "99+", while 3 shows as is.
        assertEquals("99+", ((TextView) bar.findViewById(R.id.notification_count1)).getText().toString());
        assertEquals("3", ((TextView) bar.findViewById(R.id.notification_count2)).getText().toString());
        // The space_third view belongs to the second user in the list, so the tap must target user
        // 12.
        bar.findViewById(R.id.space_third).performClick();
        android.content.Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SwitchUserService.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("params_target_user_id", -1));
    }
}
