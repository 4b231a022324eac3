package com.miui.enterprise.settings;

import android.os.SystemProperties;

/** Stand-in for the vendor enterprise framework's settings: whether enterprise mode is activated. */
public class EnterpriseSettings {
    public static boolean ENTERPRISE_ACTIVATED = SystemProperties.getBoolean("persist.sys.ent_activated", false);
}
