package com.miui.securityspace.switchdata;

import android.os.Environment;
import android.os.UserHandle;

import java.io.File;

public class SwitchDataConstantsWrapper {
	/**
	 * The owner's (user 0) external storage root, read once at class load. Emulated storage keeps
	 * each user's root side by side (/storage/emulated/<userId>), so it sits beside this process's own.
	 */
	public static final String ROOT_USER_OWNER = new File(Environment.getExternalStorageDirectory()
			.getParentFile(), String.valueOf(UserHandle.USER_OWNER)).getPath();
}
