/*
 * Read-only content provider that serves settings search entries. onCreate registers the search
 * sources: two typed sources, plus a context-based source on API level 35 or higher. Each query
 * asks every source for its items, turns the non-null items into rows of a MatrixCursor using the
 * column set from ServiceStarter.searchColumns, and then releases every source. Insert, update and
 * delete change nothing and return 0 or null, and getType returns null.
 */
package com.miui.securityspace.provider.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import config.AppConfig;

import searchitem.SearchItem;

import searchsource.ContextSearchSource;
import searchsource.SearchSource;
import searchsource.TypedSearchSource;

import startup.ServiceStarter;

public class SecSettingsSearchProvider extends ContentProvider {

    /**
     * Search sources in registration order; filled once in onCreate and walked twice by every
     * query, once to collect items and once to release.
     */
    public final ArrayList providers = new ArrayList();

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        ArrayList arrayList = this.providers;
        arrayList.add(new TypedSearchSource(0));
        arrayList.add(new TypedSearchSource(1));
        String configValue = AppConfig.value;
        // On a device below API level 35 only the two typed sources are registered.
        if (Build.VERSION.SDK_INT >= 35) {
            arrayList.add(new ContextSearchSource(getContext()));
        }
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor matrixCursor = new MatrixCursor(ServiceStarter.searchColumns);
        ArrayList items = new ArrayList();
        ArrayList sources = this.providers;
        Iterator it = sources.iterator();
        while (it.hasNext()) {
            SearchSource source = (SearchSource) it.next();
            Context context = getContext();
            // All items from all sources are gathered before any row is built, so rows follow
            // source order and then each source's item order.
            items.addAll(source.getItems(context));
        }
        Iterator it2 = items.iterator();
        while (it2.hasNext()) {
            SearchItem item = (SearchItem) it2.next();
            // A null item produces no row at all, so the row count can be lower than the item
            // count.
            if (item != null) {
                MatrixCursor.RowBuilder row = matrixCursor.newRow().add("title", item.title).add("summaryOn", item.summaryOn).add("intentAction", item.intentAction).add("intentTargetPackage", item.intentTargetPackage).add("iconResId", item.iconResId).add("extras", item.extras);
                String targetClass = item.intentTargetClass;
                // The target class and keywords cells are filled only when non-empty; otherwise
                // MatrixCursor leaves them null in that row.
                if (!TextUtils.isEmpty(targetClass)) {
                    row.add("intentTargetClass", targetClass);
                }
                if (!TextUtils.isEmpty(item.keywords)) {
                    row.add("keywords", item.keywords);
                }
            }
        }
        Log.i("SecSearchProvider", "return query result");
        // Sources are released only after every row has been filled from their items, so release
        // must not come before the row loop.
        Iterator it3 = sources.iterator();
        while (it3.hasNext()) {
            ((SearchSource) it3.next()).release();
        }
        return matrixCursor;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
