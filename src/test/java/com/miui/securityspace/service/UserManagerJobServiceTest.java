/*
 * Schedules job 1 and sets `sys.miui.user_authenticated_sec` to "true", with user 10 as the second
 * space. It then runs `onStartJob` on `UserManagerJobService` and checks that the job returns
 * false, the property reads "false", and job 1 is no longer pending.
 */
package com.miui.securityspace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserManagerJobServiceTest {
    @Test
    public void jobStopsTheSpaceUserAndClearsTheAuthenticatedFlag() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "second_user_id", 10);
        SystemProperties.set("sys.miui.user_authenticated_sec", "true");
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The job gets id 1 and a 1000 ms latency, so it is still pending when `onStartJob` runs.
        // The final assertion can then show that it was cancelled.
        scheduler.schedule(new JobInfo.Builder(1, new ComponentName(app, UserManagerJobService.class))
                .setMinimumLatency(1000).build());

        UserManagerJobService service = Robolectric.setupService(UserManagerJobService.class);
        // False from `onStartJob` means no work stays running after the call returns.
        assertFalse(service.onStartJob(null));

        assertEquals("false", SystemProperties.get("sys.miui.user_authenticated_sec"));
        assertNull(scheduler.getPendingJob(1));
    }
}
