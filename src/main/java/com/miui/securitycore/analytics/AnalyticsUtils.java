/*
 * Thin static wrappers over the MiStat SDK. initMiStats sets the credentials, turns uploading on,
 * sets the upload policy and enables exception capture. Each other method passes its arguments
 * straight to the SDK.
 */
package com.miui.securitycore.analytics;

import android.content.Context;

import com.xiaomi.mistatistic.sdk.CustomSettings;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.Map;

public class AnalyticsUtils {

    public static void initMiStats(Context context) {
        MiStatInterface.initialize(context, AnalyticsConstant.STATS_APP_ID, AnalyticsConstant.STATS_APP_KEY, AnalyticsConstant.STATS_APP_CHANNEL);
        AnalyticsUtils.setDataUploadingEnabled(true);
        MiStatInterface.setUploadPolicy(0, 360000L);
        MiStatInterface.enableExceptionCatcher(true);
    }

    public static void setDataUploadingEnabled(boolean enabled) {
        CustomSettings.setDataUploadingEnabled(enabled);
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        MiStatInterface.recordCountEvent(category, key, params);
    }

    public static void recordCalculateEvent(String category, String key, long value, Map<String, String> params) {
        MiStatInterface.recordCalculateEvent(category, key, value, params);
    }

    public static void recordStringPropertyEvent(String category, String key, String value) {
        MiStatInterface.recordStringPropertyEvent(category, key, value);
    }

    /**
     * The name differs from the SDK call: this forwards to recordNumericPropertyEvent, which
     * AnalyticsHelper uses for all its 1 or 0 state reports.
     */
    public static void recordNumericEvent(String category, String key, long value) {
        MiStatInterface.recordNumericPropertyEvent(category, key, value);
    }

    public static void triggerUpload(){
        MiStatInterface.triggerUploadManually();
    }
}
