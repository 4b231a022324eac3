/*
 * Caches app label, uid and package name per package, plus the installed package list, in one
 * shared instance per process. Label lookups fill mCache lazily from PackageManager, and the
 * package list sits behind a soft reference guarded by mLock. Two receivers registered at
 * construction keep both caches current: package changes drop stale entries and the list, and a
 * locale change drops every label.
 */
package com.miui.common.appcache;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppCacheManager {
    private static AppCacheManager sInstance;
    /**
     * Guards mAppListCacheRef, which is read, replaced and cleared from different threads; it also
     * serializes getRunningAppPaths.
     */
    private Object mLock = new Object();

    private Map<String, AppInfo> mCache = new ConcurrentHashMap<String, AppInfo>();
    private PackageManager mPackageManager;

    private ActivityManager mActivityManager;
    /**
     * Starts as an empty list, so the first getInstalledPkgList call counts it as a miss and
     * loads; the garbage collector may also clear it under memory pressure.
     */
    private SoftReference<ArrayList<PackageInfo>> mAppListCacheRef = new SoftReference<>(new ArrayList<PackageInfo>());

    private AppCacheManager(Context context) {
        // Keeps only the application context, so the long-lived singleton and its receivers do not
        // hold the caller's activity.
        context = context.getApplicationContext();
        mPackageManager = context.getPackageManager();
        mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(new AppChangedReceiver(), intentFilter);

        intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        context.registerReceiver(new LocaleChangedReceiver(), intentFilter);
    }

    /**
     * Only the first caller's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static synchronized AppCacheManager getInstance(Context context) {
        if(sInstance == null)
            sInstance = new AppCacheManager(context);
        return sInstance;
    }

    public AppInfo getAppInfo(String packageName) throws PackageManager.NameNotFoundException {
        AppInfo app = mCache.get(packageName);
        // On a miss the entry is built and stored; an unknown package throws NameNotFoundException
        // before anything is cached. Two threads missing at once each build one, and the later put
        // wins.
        if(app == null) {
            ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(packageName, 0);
            String label = applicationInfo.loadLabel(mPackageManager).toString();
            app = new AppInfo();
            app.setLabel(label);
            app.setUid(applicationInfo.uid);
            app.setPkgName(applicationInfo.packageName);
            mCache.put(packageName, app);
        }
        return app;
    }

    public AppInfo getAppInfo(ApplicationInfo applicationInfo) {
        String packageName = applicationInfo.packageName;
        AppInfo app = mCache.get(packageName);
        if(app == null) {
            String label = applicationInfo.loadLabel(mPackageManager).toString();
            app = new AppInfo();
            app.setLabel(label);
            app.setUid(applicationInfo.uid);
            app.setPkgName(applicationInfo.packageName);
            mCache.put(packageName, app);
        }
        return app;
    }

    public List<PackageInfo> getInstalledPkgList() {
        ArrayList<PackageInfo> appList;

        synchronized (mLock) {
            appList = mAppListCacheRef.get();
            // A cleared reference or an empty list both count as a miss, so if PackageManager
            // reports no packages every call queries it again.
            if(appList == null || appList.isEmpty()) {
                appList = new ArrayList<PackageInfo>();
                appList.addAll(mPackageManager.getInstalledPackages(PackageManager.GET_SIGNATURES));

                mAppListCacheRef = new SoftReference<ArrayList<PackageInfo>>(appList);
            }
        }
        // Returns the cached list itself, so all callers share one list.
        return appList;
    }

    public List<ActivityManager.RunningAppProcessInfo> getRunningAppPaths() {
        synchronized (mLock) {
            return mActivityManager.getRunningAppProcesses();
        }
    }

    private class LocaleChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Labels from loadLabel follow the locale, so every entry is dropped and rebuilt on
            // its next lookup.
            mCache.clear();
        }
    }

    private class AppChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent == null || intent.getAction() == null)
                return;

            if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                    || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {

                Uri uri = intent.getData();
                if(uri == null)
                    return;

                // For data "package:com.example.app" this yields "com.example.app"; an added
                // package has no stale entry to drop.
                String packageName = uri.getSchemeSpecificPart();
                mCache.remove(packageName);
            }
            synchronized (mLock) {
                // Every package broadcast reaching here, additions included, empties the list so
                // the next request reloads it.
                mAppListCacheRef.clear();
            }
        }
    }
}
