/*
 * Defines the result codes of the switch steps and maps each code to a string resource. Zero means
 * success and every error is negative, which is what isError tests. asResId looks a code up in a
 * static map that is filled once at class load, and asResString turns that id into text through a
 * Context.
 */
package com.miui.securityspace.switchdata;

import android.content.Context;

import com.miui.securitycore.R;

import java.util.HashMap;

public class SwitchErrorCodes {
	public static final int SUCCESS = 0;

	public static final int ERROR_SWITCH_APPS = -1;
	public static final int ERROR_COPY_CONTACTS = -2;
	public static final int ERROR_DELETE_CONTACTS = -3;
	public static final int ERROR_SWITCH_CONTACTS = -4;
	public static final int ERROR_COPY_PHOTOS = -5;
	public static final int ERROR_DELETE_PHOTOS = -6;
	public static final int ERROR_SWITCH_PHOTOS = -7;
	public static final int ERROR_COPY_FILES = -8;
	public static final int ERROR_DELETE_FILES = -9;
	public static final int ERROR_SWITCH_FILES = -10;

	public static final int ERROR_VOLUME_NOT_ENOUGH = -11;

	public static final int ERROR_UNKNOWN = -100;
	private static final int RES_ERROR_UNKNOWN = R.string.err_unknown;

	/**
	 * Keys are the codes above; values are string resource ids.
	 */
	private static HashMap<Integer, Integer> sErrorKeyValue = new HashMap<Integer, Integer>();
	static {
		sErrorKeyValue.put(SUCCESS, R.string.switch_success);

		sErrorKeyValue.put(ERROR_UNKNOWN, RES_ERROR_UNKNOWN);
		sErrorKeyValue.put(ERROR_SWITCH_APPS, R.string.err_switch_apps);
		sErrorKeyValue.put(ERROR_COPY_CONTACTS, R.string.err_copy_contacts);
		sErrorKeyValue.put(ERROR_DELETE_CONTACTS, R.string.err_delete_contacts);
		sErrorKeyValue.put(ERROR_SWITCH_CONTACTS, R.string.err_switch_contacts);
		sErrorKeyValue.put(ERROR_COPY_PHOTOS, R.string.err_copy_photos);
		sErrorKeyValue.put(ERROR_DELETE_PHOTOS, R.string.err_delete_photos);
		sErrorKeyValue.put(ERROR_SWITCH_PHOTOS, R.string.err_switch_photos);
		sErrorKeyValue.put(ERROR_COPY_FILES, R.string.err_copy_files);
		sErrorKeyValue.put(ERROR_DELETE_FILES, R.string.err_delete_files);
		sErrorKeyValue.put(ERROR_SWITCH_FILES, R.string.err_switch_files);
		sErrorKeyValue.put(ERROR_VOLUME_NOT_ENOUGH,
				R.string.err_volume_not_enough);
	}

	/**
	 * SUCCESS (0) and any positive value count as non-errors.
	 */
	public static boolean isError(int errorCode) {
		return errorCode < 0;
	}

	public static String asResString(Context context, int errorCode) {
		return context.getString(asResId(errorCode));
	}

	public static int asResId(int errorCode) {
		// Codes without an entry, such as -12 or 5, fall back to the err_unknown string, so an
		// unknown code still yields readable text.
		Integer key = sErrorKeyValue.get(errorCode);
		if (key == null) {
			key = RES_ERROR_UNKNOWN;
		}
		return key;
	}
}
