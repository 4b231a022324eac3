/*
 * Concrete Room database for the single brightness_model_event table. It builds a framework SQLite
 * open helper around a RoomOpenHelper whose callback is OpenCallback, and it creates one
 * BrightnessEventDao per database instance on first request. It reports no auto-migrations and no
 * type converters. clearAllTables deletes every row inside a transaction, then checkpoints the
 * write-ahead log and vacuums the file.
 */
package com.miui.aiautobrt.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import callback.OpenCallback;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.BrightnessEventDao;

public final class BrightnessModelDatabase_Impl extends BrightnessModelDatabase {
    /**
     * Volatile, so the unlocked null check in getBrightnessEventDao sees a DAO that another thread
     * has fully published.
     */
    public volatile BrightnessEventDao brightnessEventDao;

    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The framework helper built below forwards create and open events to this delegate, which
        // holds the schema callback.
        RoomOpenHelper openHelperDelegate = new RoomOpenHelper(config, new OpenCallback(this), OpenCallback.IDENTITY_HASH, OpenCallback.LEGACY_HASH);
        Context context = config.context;
        Intrinsics.checkNotNullParameter(context, "context");
        return new FrameworkSQLiteOpenHelper(context, config.name, openHelperDelegate, false, false);
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // An empty array, because this schema defines no auto-migrations; the spec map is ignored.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        // The DAO is listed with an empty converter list, so no type converter is expected for it.
        map.put(BrightnessEventDao.class, Collections.emptyList());
        return map;
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so observers are notified only for changes to
        // brightness_model_event.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "brightness_model_event");
    }

    @Override
    public final void clearAllTables() {
        // A call from the main thread throws here, before any SQL runs.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // If execSQL throws, setTransactionSuccessful is skipped, and endTransaction in the
            // finally block rolls the delete back.
            super.beginTransaction();
            db.execSQL("DELETE FROM `brightness_model_event`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends, so the log is folded back into the
            // database before VACUUM. The cursor is closed at once because only the side effect
            // matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so this step is skipped while an outer
            // transaction is still open on this connection.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final BrightnessEventDao getBrightnessEventDao() {
        // Double-checked creation: the fast path skips the lock once the DAO exists, and the
        // second check under the lock stops two threads from each creating one.
        if (brightnessEventDao != null) {
            return brightnessEventDao;
        } else {
            synchronized (this) {
                if (brightnessEventDao == null) {
                    brightnessEventDao = new BrightnessEventDao(this);
                }
                return brightnessEventDao;
            }
        }
    }

    /** The open step of the schema's callback: keeps the database and starts invalidation tracking. */
    public final void onDatabaseOpened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
            for (Callback callback : mCallbacks) {
                callback.onOpen(db);
            }
        }
    }
}
