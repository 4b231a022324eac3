package analytics;

import android.content.Context;

import com.miui.securitycore.analytics.AnalyticsConstant;
import com.miui.securitycore.analytics.AnalyticsUtils;
import com.xiaomi.mistatistic.sdk.CustomSettings;

import java.util.Map;

/** Usage statistics of the dual-apps and second-space settings, through AnalyticsUtils. */
public class AnalyticsHelper {
    /** On once the application has set up the statistics SDK with uploading allowed. */
    public static boolean isEnabled(Context context) {
        return context != null && CustomSettings.isDataUploadingEnabled();
    }

    public static void recordValue(String key, long value) {
        AnalyticsUtils.recordNumericEvent(AnalyticsConstant.CATEGORY_NAME, key, value);
    }

    public static void recordMap(String key, Map<String, String> values) {
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME, key, values);
    }

    public static void trackEvent(String key, Map<String, String> values) {
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME, key, values);
    }
}
