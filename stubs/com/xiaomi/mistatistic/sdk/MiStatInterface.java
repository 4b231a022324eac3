// Stand-in for the vendor statistics SDK (com.xiaomi.mistatistic). The statistics service is
// outside; this keeps the recorded events in memory, in the order they came, until an upload is
// asked for, which only empties the queue. Calls before initialize are recorded too.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MiStatInterface {
    public static final List<String> EVENTS = new ArrayList<>();
    private static String sAppId;
    private static String sPage;

    public static void initialize(Context context, String appId, String appKey, String channel) {
        sAppId = appId;
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void enableExceptionCatcher(boolean enable) {
    }

    private static synchronized void record(String event) {
        if (CustomSettings.isDataUploadingEnabled()) {
            EVENTS.add(event);
        }
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        record(category + "/" + key + (params == null ? "" : " " + params));
    }

    public static void recordCalculateEvent(String category, String key, long value, Map<String, String> params) {
        record(category + "/" + key + "=" + value + (params == null ? "" : " " + params));
    }

    public static void recordStringPropertyEvent(String category, String key, String value) {
        record(category + "/" + key + "=" + value);
    }

    public static void recordNumericPropertyEvent(String category, String key, long value) {
        record(category + "/" + key + "=" + value);
    }

    public static void recordPageStart(Context context, String page) {
        sPage = page;
        record("page start " + page);
    }

    public static void recordPageEnd() {
        record("page end " + sPage);
        sPage = null;
    }

    public static synchronized void triggerUploadManually() {
        EVENTS.clear();
    }
}
