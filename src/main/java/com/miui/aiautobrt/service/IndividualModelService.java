/*
 * Bound service whose onCreate sets up shared state, starts the experiment platform and makes sure
 * a daily job is scheduled. It ensures the process-wide AutoBrightnessApp exists and builds an
 * AbTestConfig keyed by the device IMEI. It fills PackageHolder once and sets the debug flags from
 * a package-name match. It then creates or reuses ExpPlatformManager, attaches a new
 * ExperimentConfig to the client config and registers job 93197 for TrainJobService. Each bind
 * returns a new IndividualBinder that holds this service.
 */
package com.miui.aiautobrt.service;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.MiuiTelephonyManagerStub;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.TwoValueRunnable;

import com.xiaomi.aiautobrt.IIndividualCallback;

import java.util.concurrent.TimeUnit;

import guide.GuideText;

import tasks.FetchTask;

import abtest.AbTestConfig;

import platform.ExpPlatformManager;

import packageinfo.PackageHolder;

import experiment.ExperimentConfig;

import logging.LogUtil;

import app.AutoBrightnessApp;
import app.ClientConfig;

import device.DeviceUtils;

import binder.IndividualBinder;

public class IndividualModelService extends Service {
    public AutoBrightnessApp serviceManager;
    public IIndividualCallback callback;

    @Override
    public final IBinder onBind(Intent intent) {
        return new IndividualBinder(this);
    }

    @Override
    public final void onCreate() {
        Context appContext = getApplicationContext();
        // TrainJobService runs the same double-checked creation, so whichever component starts
        // first creates the shared instance.
        if (AutoBrightnessApp.instance == null) {
            synchronized (AutoBrightnessApp.class) {
                if (AutoBrightnessApp.instance == null) {
                    AutoBrightnessApp.instance = new AutoBrightnessApp(appContext);
                }
            }
        }
        AutoBrightnessApp app = AutoBrightnessApp.instance;
        serviceManager = app;
        ClientConfig clientConfig = app.clientConfig;
        String imei = MiuiTelephonyManagerStub.getImei();
        // This first AbTestConfig only collects the fields. The one built from it on the next
        // lines is what the manager and the experiment config use.
        AbTestConfig builder = new AbTestConfig();
        builder.appName = "AutoBrightness";
        builder.configKey = ClientConfig.abTestKey;
        builder.deviceId = imei;
        // The IMEI serves as both the device id and the user id.
        builder.userId = imei;
        AbTestConfig abTestConfig = new AbTestConfig(builder, 0);
        Context configContext = clientConfig.context;
        // PackageHolder is filled once per process. If the package lookup throws, packageName is
        // not assigned, but initialized is still set, so the lookup is never retried.
        if (!PackageHolder.initialized) {
            synchronized (PackageHolder.class) {
                if (!PackageHolder.initialized) {
                    PackageHolder.context = configContext;
                    try {
                        int versionCode = configContext.getPackageManager()
                                .getPackageInfo(PackageHolder.context.getPackageName(), 0).versionCode;
                        PackageHolder.packageName = PackageHolder.context.getPackageName();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    PackageHolder.initialized = true;
                }
            }
        }
        try {
            String packageName = PackageHolder.packageName;
            String logPackage = GuideText.getLogPackage();
            Log.d("ABTestSdk", "logOn: " + logPackage + ",pkg:" + packageName);
            boolean logOn;
            // Both names must be non-empty and equal. For example, an empty log package gives
            // false even when packageName is set.
            if (!TextUtils.isEmpty(logPackage) && !TextUtils.isEmpty(packageName)
                    && TextUtils.equals(packageName, logPackage)) {
                logOn = true;
            } else {
                logOn = false;
            }
            DeviceUtils.debugProperty = logOn;
            DeviceUtils.enabled = logOn;
            Log.d("ABTestSdk", "updateDebugSwitch sEnable: " + DeviceUtils.enabled
                    + " sDebugMode\uff1afalse sDebugProperty\uff1a" + DeviceUtils.debugProperty);
        } catch (Exception e) {
            LogUtil.logError(e, new StringBuilder("LogUtil static initializer: "), "ABTestSdk");
        }
        Log.d("ABTestSdk", "log on: " + DeviceUtils.debugProperty);
        DeviceUtils.logInfo("ABTest", "abTestWithConfig start,config: " + abTestConfig.toString());
        ExperimentConfig experimentConfig = new ExperimentConfig(9, 0);
        experimentConfig.config = abTestConfig;
        // A manager created by an earlier call keeps the config it was built with; this call's
        // abTestConfig is not passed to it.
        if (ExpPlatformManager.instance == null) {
            synchronized (ExpPlatformManager.class) {
                if (ExpPlatformManager.instance == null) {
                    ExpPlatformManager.instance = new ExpPlatformManager(abTestConfig);
                }
            }
        }
        ExpPlatformManager manager = ExpPlatformManager.instance;
        String appName = abTestConfig.appName;
        boolean empty = TextUtils.isEmpty(appName);
        JobInfo existingJob = null;
        if (empty) {
            DeviceUtils.logInfo("ExpPlatformManager", "appName is empty, skip it!");
        } else {
            manager.appNames.add(appName);
            // The task runs once right away on the shared executor. Unless periodicDisabled is
            // set, a FetchTask is then posted after the interval.
            TwoValueRunnable fetchNow = new TwoValueRunnable(11, manager, null);
            ExpPlatformManager.executor.execute(fetchNow);
            if (!manager.periodicDisabled) {
                int intervalSeconds = manager.intervalSeconds;
                // A non-positive interval falls back to 7200 seconds, so the task is posted after
                // 7200 * 1000 = 7,200,000 ms. Each run replaces manager.handler with a fresh
                // main-looper Handler.
                if (intervalSeconds <= 0) {
                    intervalSeconds = 7200;
                }
                (manager.handler = new Handler(Looper.getMainLooper()))
                        .postDelayed(new FetchTask(intervalSeconds, 8, manager), intervalSeconds * 1000);
            }
        }
        clientConfig.experimentConfig = experimentConfig;
        ExpPlatformManager.instance.enabled = true;
        // Message 0 reaches the client config's handler after 30 seconds.
        clientConfig.handler.sendEmptyMessageDelayed(0, 30000L);
        Context context = app.context;
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // A pending job is kept only if it equals the one built here, which is idle-only and
        // periodic every 24 hours. For example, a pending job with a 12-hour period differs, so it
        // is cancelled and replaced.
        JobInfo pendingJob = scheduler.getPendingJob(93197);
        JobInfo trainJob = new JobInfo.Builder(93197, new ComponentName(context, TrainJobService.class))
                .setRequiresDeviceIdle(true).setPeriodic(TimeUnit.HOURS.toMillis(24L)).build();
        if (pendingJob != null && !pendingJob.equals(trainJob)) {
            scheduler.cancel(93197);
        } else {
            existingJob = pendingJob;
        }
        // existingJob is null both when nothing was pending and after a cancel, so either case
        // schedules trainJob.
        if (existingJob == null) {
            scheduler.schedule(trainJob);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
