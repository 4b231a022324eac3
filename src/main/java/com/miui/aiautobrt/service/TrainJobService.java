/*
 * Job service that, when the scheduler starts it, hands the job parameters to a TwoValueRunnable
 * on a new thread and reports the job as still running. On creation it makes sure the process-wide
 * AutoBrightnessApp exists.
 */
package com.miui.aiautobrt.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.widget.TwoValueRunnable;

import app.AutoBrightnessApp;

import logs.Logger;

public class TrainJobService extends JobService {
    public AutoBrightnessApp serviceManager;

    @Override
    public final void onCreate() {
        super.onCreate();
        Context app = getApplicationContext();
        if (AutoBrightnessApp.instance == null) {
            synchronized (AutoBrightnessApp.class) {
                if (AutoBrightnessApp.instance == null) {
                    AutoBrightnessApp.instance = new AutoBrightnessApp(app);
                }
            }
        }
        serviceManager = AutoBrightnessApp.instance;
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        Logger.INSTANCE.info("IndividualBrt-TrainJobService", "The training environment has met expectations");
        new Thread(new TwoValueRunnable(4, this, params)).start();
        // Returning true keeps the job active after this method returns; the job ends only when
        // jobFinished is called for these parameters.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // getStopReason exists only from API 31, so older versions log nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Logger.INSTANCE.warn("IndividualBrt-TrainJobService", "The training stopped due to " +
                    params.getStopReason());
        }
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
