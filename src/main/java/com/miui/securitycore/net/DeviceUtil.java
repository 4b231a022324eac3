package com.miui.securitycore.net;

import android.content.Context;

import miui.telephony.TelephonyManagerUtil;

public class DeviceUtil {
    private static String sImei;

    /** Reads the device id once, at the application's start. */
    public static void init(Context context) {
        sImei = TelephonyManagerUtil.getDeviceId();
    }

    public static String getIMEI() {
        return sImei;
    }
}
