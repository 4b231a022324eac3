/*
 * Job service that acts only for job 44010: it stores the parameters, starts a ConfigFetchTask for
 * this service and keeps the job running while the task executes.
 */
package com.miui.android.settings.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import cloudconfig.ConfigFetchTask;

public class AutoDisableScreenButtonsCloudConfigService extends JobService {
    public static final int DEFAULT_VALUE;
    public JobParameters jobParameters;
    public String configValue;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        // Any other job id is reported as finished at once by returning false.
        if (params.getJobId() != 44010) return false;
        Log.v("AutoDisableCloudConfig", "service started");
        jobParameters = params;
        ConfigFetchTask updateTask = new ConfigFetchTask(this, 0);
        updateTask.execute(new Void[0]);
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return false;
    }
}
