/*
 * Exposes a content provider whose only working operation is update on the activeGraphiteApps
 * path, which enables a set of disabled packages. update hands off to enableGraphiteApk, which
 * enables the service package, then checks the running process list through isSMSRunning every 100
 * ms by recursing with a growing attempt count. Once the process shows up, or 50 attempts pass, it
 * enables the three remaining packages through enableApplication. The whole wait runs on the
 * calling thread before update returns.
 */
package com.miui.securityspace.provider;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.Slog;

import com.miui.securityspace.spacemanager.SpaceManagerFactory;

import java.util.Iterator;
import java.util.List;

public class SecuritySpaceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.miui.securitycore.provider";
    public static final String PATH_ACTIVE_GRAPHITE_APPS = "activeGraphiteApps";
    private static final String TAG = "SecuritySpaceProvider";
    public static final int TYPE_ACTIVE_GRAPHITE_APPS = 1;
    private static final int RETRY_TIMES_ENABLE_SSM = 50;
    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        mUriMatcher.addURI(AUTHORITY, PATH_ACTIVE_GRAPHITE_APPS, TYPE_ACTIVE_GRAPHITE_APPS);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
                      final String[] selectionArgs) {
        // Returns 1 when the URI matched and 0 otherwise; the count reflects the match, not how
        // many packages were enabled, and all enabling finishes before the result is returned.
        int result = 0;
        if (mUriMatcher.match(uri) == TYPE_ACTIVE_GRAPHITE_APPS) {
            result++;
            enableGraphiteApk(getContext(), 0);
        }
        return result;
    }

    /**
     * Wait until the SSMService is running, then enable other Graphite application
     */
    private void enableGraphiteApk(Context context, final int time) {
        if (!SpaceManagerFactory.supportEncrypt()) {
            // if the encrypt feature is not supported on the device, we will not active its Graphite
            return;
        }
        Slog.d(TAG, "start enable SSMService" +  time);
        enableApplication(context, "com.lorvadex.android.ssm.service");
        // The retry counter caps the wait: at time 50 isSMSRunning reports true without checking,
        // so the other packages are enabled after about 50 × 100 ms = 5 s even if the service
        // never started.
        if (isSMSRunning(getContext(), time)) {
            Slog.d(TAG, "enable other graphite apk");
            enableApplication(getContext(), "com.lorvadex.android.sscm.service");
            enableApplication(getContext(), "com.lorvadex.android.agent");
            enableApplication(getContext(), "com.lorvadex.android.settings");
        } else {
            try {
                // Each attempt sleeps 100 ms and then recurses with time + 1, so at most 51 nested
                // calls run on this thread; an interrupt is only printed and the retry goes on.
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            enableGraphiteApk(context, time + 1);
        }
    }

    private boolean isSMSRunning(Context context, final int time) {
        if (time == RETRY_TIMES_ENABLE_SSM) {
            // we wait at most 5 seconds for the SSMservice starting
            Log.e(TAG, "SpaceManagerService did't run in 5 seconds after enable it!");
            return true;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = manager.getRunningAppProcesses();
        for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = procInfos.iterator(); iterator.hasNext(); ) {
            ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
            // A substring match, so a process named after the package plus a suffix such as
            // ":remote" also counts as running.
            if (processInfo.processName.contains("com.lorvadex.android.ssm.service")) {
                return true;
            }
        }
        return false;
    }

    private void enableApplication(Context context, final String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // GET_UNINSTALLED_PACKAGES lets the lookup find packages whose data remains for the
            // user; only the explicit DISABLED state is changed, so DISABLED_USER or already
            // enabled packages are left alone, which makes repeated calls on each retry change
            // nothing.
            if (pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES) != null
                    && pm.getApplicationEnabledSetting(packageName)
                            == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                pm.setApplicationEnabledSetting(
                        packageName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
                Slog.i(TAG, "Enable graphite package : [ " + packageName + "]");
            }
        } catch (Exception e) {
            // getApplicationInfo throws NameNotFoundException for an absent package; any other
            // exception is logged under the same message.
            Slog.e(TAG, "Enable graphite package : [ " + packageName + "] failed , package not install", e);
        }
    }
}
