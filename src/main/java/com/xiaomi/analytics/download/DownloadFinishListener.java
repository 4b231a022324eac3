/*
 * Handles the end of an analytics download for an AnalyticsManager, using the manager's shared
 * currentAnalytics field. With no active instance, it loads one, initializes it when it is
 * non-null, and switches to it. With an active instance, a new download while not connected kills
 * the current process.
 */
package com.xiaomi.analytics.download;

import com.xiaomi.analytics.download.analytics.NewAnalytics;
import com.xiaomi.analytics.download.util.AnalyticsLog;
import com.xiaomi.analytics.download.util.ConnectivityUtil;

/**
 * Callback which will be called when download ends.
 */
class DownloadFinishListener implements Downloader.DownloadCallback {

    private final AnalyticsManager manager;

    DownloadFinishListener(AnalyticsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDownloadFinished(String analyticsPath, boolean newDownload) {
        if (manager.currentAnalytics == null) {
            AnalyticsLog.d("SdkManager", "download finished, use new analytics.");
            NewAnalytics newAnalytics = manager.loadAnalytics();
            if (newAnalytics != null) {
                newAnalytics.init();
            }
            // The result is stored and switched to even when loading returned null.
            manager.currentAnalytics = newAnalytics;
            AnalyticsManager.switchToAnalytics(manager, manager.currentAnalytics);
        } else {
            if (newDownload && !ConnectivityUtil.isConnected(manager.mContext)) {
                // An analytics instance is already in use, so the process is killed after a new download.
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        }
    }

}
