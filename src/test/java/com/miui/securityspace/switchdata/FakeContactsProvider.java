/*
 * A content provider that serves contacts from an in-memory SQLite database. It has two tables:
 * `raw_contacts`, and `data` with columns `data1` to `data15`. A view adds `contact_id` as a copy
 * of `raw_contact_id`. Each call goes to a table chosen from the URI's first path segment. Queries
 * on data URIs read the view. A data URI with more than one path segment is read as a phone
 * lookup, which replaces the caller's selection.
 */
package com.miui.securityspace.switchdata;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The host has no contacts provider: this one keeps raw contacts and their data rows (data1..15)
 * in SQLite, with one aggregate contact per raw contact (contact_id = raw_contact_id).
 */
public class FakeContactsProvider extends ContentProvider {
    /**
     * Set in `onCreate`. The tests also write to and read from it directly.
     */
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // `create(null)` makes an in-memory database, so each provider instance starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type, account_name)");
        // Builds the column list up to `data15`, the highest column the tests write.
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype");
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i);
        }
        db.execSQL(data.append(")").toString());
        db.execSQL("CREATE VIEW data_view AS SELECT *, raw_contact_id AS contact_id FROM data");
        return true;
    }

    private String table(Uri uri) {
        // "raw_contacts" selects that table. Any other first segment, for example "contacts" or
        // "data", selects `data`.
        return uri.getPathSegments().get(0).equals("raw_contacts") ? "raw_contacts" : "data";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (table(uri).equals("raw_contacts")) {
            return db.query("raw_contacts", projection, selection, args, null, null, order);
        }
        // Any caller selection is replaced with a filter on the phone MIME type.
        if (uri.getPathSegments().size() > 1) { // data/phones
            selection = "mimetype = 'vnd.android.cursor.item/phone_v2'";
        }
        return db.query("data_view", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id to the request URI. The first insert into an empty `raw_contacts`
        // gives `.../raw_contacts/1`.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
