/*
 * Accepts camera error reports through insert and writes the ROM version, error id, date-time and
 * camera id to the shared file held by CameraFileHelper. The values are stored as a row in the
 * camera table only when that file cannot be made readable and writable by everyone. onCreate
 * opens the writable database that this fallback relies on, so it must run before insert. Every
 * other operation except getType logs an error and throws SecurityException.
 */
package com.miui.maintenancemode.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import database.MaintenanceDatabaseHelper;

import camerafile.CameraFileHelper;

public class MaintenanceModeProvider extends ContentProvider {

    /**
     * Set in onCreate and used by insert to notify observers after a database fallback.
     */
    public Context context;
    /**
     * Writable database from MaintenanceDatabaseHelper; only the fallback in insert writes to it.
     */
    public SQLiteDatabase database;

    @Override
    public final int delete(Uri uri, String str, String[] strArr) {
        Log.e("MaintenanceModeProvider", "Delete operation is not supported");
        throw new SecurityException();
    }

    @Override
    public final String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        File cameraFile = CameraFileHelper.cameraFile;
        String romVersion = values.getAsString("ROM_VERSION");
        int errorId = values.getAsInteger("ERROR_ID");
        String dateTime = values.getAsString("DATE_TIME");
        int cameraId = values.getAsInteger("CAMERA_ID");
        // A missing file is created, with its parent directories, before the first write; if
        // creation throws IOException the write is skipped, but the permission step below still
        // runs.
        if (!cameraFile.exists()) {
            try {
                if (!cameraFile.getParentFile().exists()) {
                    Log.d("FileUtils", "mkdirs result = " + cameraFile.getParentFile().mkdirs());
                }
                Log.d("FileUtils", "createNewFile result = " + cameraFile.createNewFile());
                CameraFileHelper.writeCameraFile(errorId, cameraId, romVersion, dateTime);
            } catch (IOException e) {
                Log.e("FileUtils", "writeCameraFilesWithoutDb IO error!");
            }
        } else {
            CameraFileHelper.writeCameraFile(errorId, cameraId, romVersion, dateTime);
        }
        // The file has to be readable and writable for everyone
        boolean readable = cameraFile.setReadable(true, false);
        boolean writable = cameraFile.setWritable(true, false);
        // Both changes must succeed; for example, readable true and writable false gives false and
        // sends the values to the database.
        boolean writeCameraFiles = readable && writable;
        Log.d("FileUtils", "serFilePermission result = " + writeCameraFiles);
        Log.d("MaintenanceModeProvider", "Write for maintenance_mode dir result = " + writeCameraFiles);
        // Fall back to the database when the file could not be made accessible
        if (!writeCameraFiles) {
            this.database.insert("camera", null, values);
            this.context.getContentResolver().notifyChange(uri, null);
        }
        // The caller's URI is returned unchanged whichever storage path was taken.
        return uri;
    }

    @Override
    public final boolean onCreate() {
        this.context = getContext();
        this.database = new MaintenanceDatabaseHelper(this.context, 0).getWritableDatabase();
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        Log.e("MaintenanceModeProvider", "Query operation is not supported");
        throw new SecurityException();
    }

    @Override
    public final int update(Uri uri, ContentValues values, String str, String[] strArr) {
        Log.e("MaintenanceModeProvider", "Update operation is not supported");
        throw new SecurityException();
    }
}
