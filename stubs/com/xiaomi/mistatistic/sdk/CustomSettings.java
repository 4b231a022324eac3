// Stand-in for the vendor statistics SDK's settings (com.xiaomi.mistatistic): whether events are
// kept for upload.
package com.xiaomi.mistatistic.sdk;

public class CustomSettings {
    private static boolean sDataUploadingEnabled;

    public static void setDataUploadingEnabled(boolean enabled) {
        sDataUploadingEnabled = enabled;
    }

    public static boolean isDataUploadingEnabled() {
        return sDataUploadingEnabled;
    }
}
