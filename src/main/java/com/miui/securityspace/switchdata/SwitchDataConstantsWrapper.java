package com.miui.securityspace.switchdata;

import android.os.Environment;

public class SwitchDataConstantsWrapper {
	/**
	 * Read once at class load from the calling process's external storage directory.
	 */
	public static final String ROOT_USER_OWNER = Environment.getExternalStorageDirectory().getPath();
}
