package com.miui.securityspace.switchdata;

import android.content.Context;
import android.net.Uri;

public class DataMigrateCompat {
	/**
	 * Returns the path still percent-encoded, so "%20" is not turned back into a space.
	 */
	public static String getPathFromUri(Context c, Uri uri) {
		return uri.getEncodedPath();
	}
}
