package com.lorvadex.android.ssm;

import android.os.SystemProperties;

/**
 *
 * Provides useful functions for the SSM
 * @hide
 */
public class SystemUtils {

  public static boolean isDebug() {
    // Defaults to false when the property is unset.
    return SystemProperties.getBoolean("persist.sys.ssmdebug", false);
  }

  public static String getDeviceFingerprint() { return SystemProperties.get("ro.build.fingerprint"); }
}
