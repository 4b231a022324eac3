/*
 * Holds shared values for the switch-data flow: direction modes, step types, pick request codes,
 * user ids, pick intent names and the two storage roots.
 */
package com.miui.securityspace.switchdata;

import android.os.Environment;
import android.os.UserHandle;

public class SwitchDataConstants {
	public static final int MODE_SWITCH_IN = 0;
	public static final int MODE_SWITCH_OUT = 1;

	/**
	 * These equal SwitchAllManager's STEP_ values.
	 */
	public static final int TYPE_SWITCH_APPS = 1000;
	public static final int TYPE_SWITCH_CONTACTS = 1001;
	public static final int TYPE_SWITCH_PHOTOS = 1002;
	public static final int TYPE_SWITCH_FILES = 1003;

	public static final int PHOTOS_PICK = 1000;
	public static final int FILES_PICK = 1001;
	public static final int CONTACTS_PICK = 1002;

	public static final int USER_OWNER = UserHandle.USER_OWNER;
	/**
	 * USER_CURRENT and ROOT_USER_CURRENT are read once at class load, so they describe the user
	 * this process runs as.
	 */
	public static final int USER_CURRENT = UserHandle.myUserId();

	public static final String ACTION_PICK_FILE = "miui.intent.action.PICK_MULTIPLE";
	public static final String EXTRA_PICK_UPPER_BOUND = "pick-upper-bound";
	public static final String EXTRA_PICK_RESULT_DATA = "pick-result-data";

	public static final String MIUI_GALLERY = "com.miui.gallery";

	public static final String ROOT_USER_OWNER = SwitchDataConstantsWrapper.ROOT_USER_OWNER;
	public static final String ROOT_USER_CURRENT = Environment.getExternalStorageDirectory().getPath();
}
