/*
 * A content provider whose only working method is `call`. For method "delete" with `delete_by` set
 * to 1, it deletes each file listed in `extra_paths` and returns the number of files removed under
 * "count". Every other method returns null or 0.
 */
package com.miui.securityspace.switchdata;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/** The gallery's provider call that deletes media files by path. */
public class FakeGalleryProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Counts only the files actually deleted. Three paths with one already missing give 2.
        long count = 0;
        // Any other method name or `delete_by` value still returns a bundle, with count 0.
        if ("delete".equals(method) && extras.getInt("delete_by") == 1) {
            for (String path : extras.getStringArray("extra_paths")) {
                count += new File(path).delete() ? 1 : 0;
            }
        }
        Bundle result = new Bundle();
        result.putLong("count", count);
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
