/*
 * Job service that stops the secure space user. It resolves the user id, stops that user unless
 * the id is -10000, which means none exists, and sets the authentication system property to
 * "false". It then cancels scheduled job 1 and finishes at once.
 */
package com.miui.securityspace.service;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;

import secspace.SecSpaceUserManager;

import utils.ScreenSizeUtils;

public class UserManagerJobService extends JobService {
    public static final int jobId;

    static {
        jobId = 0;
    }

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        Log.d("UserManagerJobService", "start stop user");
        int sec = ScreenSizeUtils.getSecSpaceUserId(this);
        if (sec != -10000) {
            try {
                SecSpaceUserManager.getInstance().stopUser(sec);
            } catch (RemoteException e) {
                Log.e("UserManagerJobService", "stopUser failed.", e);
            }
        }
        // The property is reset even when no user exists or stopUser threw.
        SystemProperties.set("sys.miui.user_authenticated_sec", "false");
        Log.i("UserManagerJobService", "cancel Schedule: stopSecSpaceUser");
        ((JobScheduler) getSystemService("jobscheduler")).cancel(1);
        // Returning false tells JobScheduler that all work finished within this call.
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        // Returning false means the job is not rescheduled when the system stops it.
        return false;
    }
}
