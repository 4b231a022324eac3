/*
 * Chooses which ISpaceManager a caller gets. getSpaceManager asks supportEncrypt, which combines
 * feature flags, a device-name list that only matters on international builds, and the crypto
 * system properties. A true result yields SDKSpaceManager and a false one yields
 * NormalSpaceManager. A new instance is built on each call.
 */
package com.miui.securityspace.spacemanager;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;
import miui.util.FeatureParser;

public class SpaceManagerFactory {
	private static final String TAG = "spacemanager";
	private static final String IS_XIAOMI_KEY = "is_xiaomi";
	private static final String IS_HONGMI_KEY = "is_hongmi";

	/**
	 * Device names checked against Build.DEVICE, filled once at class load.
	 */
	private static final List<String> DEVICE_NOT_SUPPORT_ENCRYPT = new ArrayList<String>();
	static {
		DEVICE_NOT_SUPPORT_ENCRYPT.add("gemini");
		DEVICE_NOT_SUPPORT_ENCRYPT.add("gold");
		DEVICE_NOT_SUPPORT_ENCRYPT.add("capricorn");
		DEVICE_NOT_SUPPORT_ENCRYPT.add("natrium");
		DEVICE_NOT_SUPPORT_ENCRYPT.add("scorpio");
		DEVICE_NOT_SUPPORT_ENCRYPT.add("lithium");
	};

	private SpaceManagerFactory() {

	}

	public static ISpaceManager getSpaceManager(Context context) {
		ISpaceManager spaceManager = null;
		if (supportEncrypt()) {
			Log.d(TAG, "support Encrypt , use SDKSpaceManager");
			spaceManager = new SDKSpaceManager(context);
		} else {
			Log.d(TAG, "don't support Encrypt , use NormalSpaceManager");
			spaceManager = new NormalSpaceManager(context);
		}
		return spaceManager;
	}

	public static boolean supportEncrypt() {
		// Example: an international build on "gold" gives false even when the feature flags are
		// set, while the same device on a non-international build can still give true; any device
		// whose crypto state is "encrypted" with type "file" gives false.
		return isMiDevice()
				&& !(Build.IS_INTERNATIONAL_BUILD && DEVICE_NOT_SUPPORT_ENCRYPT
						.contains(Build.DEVICE)) && !isFBEDevice();
	}

	private static boolean isMiDevice() {
		// Since && binds tighter than ||, this is true when is_xiaomi is both present and true, or
		// is_hongmi is both present and true.
		return FeatureParser.hasFeature(IS_XIAOMI_KEY, 1)
				&& FeatureParser.getBoolean(IS_XIAOMI_KEY, false)
				|| FeatureParser.hasFeature(IS_HONGMI_KEY, 1)
				&& FeatureParser.getBoolean(IS_HONGMI_KEY, false);
	}

	private static boolean isFBEDevice() {
		String state = SystemProperties.get("ro.crypto.state");
		String type = SystemProperties.get("ro.crypto.type");
		// Both properties must match exactly; any other value gives false, and the null checks
		// keep a missing value from throwing.
		if (state != null && type != null && state.equals("encrypted")
				&& type.equals("file"))
			return true;

		return false;
	}
}
