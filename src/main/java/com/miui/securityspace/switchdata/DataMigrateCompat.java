package com.miui.securityspace.switchdata;

import android.content.Context;
import android.net.Uri;

public class DataMigrateCompat {
	/**
	 * Returns the decoded path, so "%20" is turned back into a space and names the real file.
	 */
	public static String getPathFromUri(Context c, Uri uri) {
		return uri.getPath();
	}
}
