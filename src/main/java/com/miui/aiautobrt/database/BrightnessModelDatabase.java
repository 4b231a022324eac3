package com.miui.aiautobrt.database;

import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.Database;
import androidx.room.DatabaseConfiguration;
import androidx.room.DelegatingOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import transfer.TransferKt;

import dao.BrightnessEventDao;

/**
 * The individual brightness model's Room database (table brightness_model_event). The open
 * helper, executors, invalidation tracker and locks are RoomDatabase's own.
 */
@Database(entities = {BrightnessModelEvent.class}, version = 1, exportSchema = false)
public abstract class BrightnessModelDatabase extends RoomDatabase {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built database to other
     * threads.
     */
    public static volatile BrightnessModelDatabase instance;

    /**
     * Only the first caller's context builds the database; later contexts are ignored.
     */
    public static BrightnessModelDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (BrightnessModelDatabase.class) {
                if (instance == null) {
                    RoomDatabase.Builder<BrightnessModelDatabase> builder = TransferKt.databaseBuilder(context);
                    builder.fallbackToDestructiveMigration();
                    instance = builder.build();
                }
            }
        }
        return instance;
    }

    /**
     * Walks down the chain of delegating open helpers until one of the given type is found.
     */
    public static Object unwrapOpenHelper(Class type, SupportSQLiteOpenHelper helper) {
        if (type.isInstance(helper)) {
            return helper;
        }
        if (helper instanceof DelegatingOpenHelper) {
            return unwrapOpenHelper(type, ((DelegatingOpenHelper) helper).getDelegate());
        }
        return null;
    }

    /**
     * Base defaults are empty; the generated subclass overrides these three methods.
     */
    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        Intrinsics.checkNotNullParameter(autoMigrationSpecs, "autoMigrationSpecs");
        return Collections.emptyList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return Collections.emptySet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return Collections.emptyMap();
    }

    public abstract BrightnessEventDao getBrightnessEventDao();

    /**
     * Begins a transaction, after syncing the invalidation triggers: non-exclusive when the
     * database writes ahead, exclusive otherwise.
     */
    public final void beginOrEndTransaction() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        getInvalidationTracker().syncTriggers$room_runtime_release(db);
        if (db.isWriteAheadLoggingEnabled()) {
            db.beginTransactionNonExclusive();
            return;
        }
        db.beginTransaction();
    }

    @Override
    protected abstract InvalidationTracker createInvalidationTracker();

    @Override
    protected abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config);

    /**
     * Ends a transaction; once no transaction is open, the invalidation tracker refreshes (at most
     * one refresh pending).
     */
    public final void initInvalidationTracker() {
        getOpenHelper().getWritableDatabase().endTransaction();
        if (!getOpenHelper().getWritableDatabase().inTransaction()) {
            getInvalidationTracker().refreshVersionsAsync();
        }
    }

    /**
     * Throws if the query runs outside a transaction while a suspending transaction id is set.
     */
    public final void checkNotSuspendingTransaction() {
        // Throws only when both hold: no transaction is open, and this thread has a suspending
        // transaction id.
        if (!getOpenHelper().getWritableDatabase().inTransaction() && getSuspendingTransactionId().get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine"
                    + " context inherited from a suspending transaction.");
        }
    }

    @Override
    public final Cursor query(SupportSQLiteQuery query, CancellationSignal cancellationSignal) {
        assertNotMainThread();
        checkNotSuspendingTransaction();
        // A null signal uses the plain query overload. Both paths apply the same thread checks.
        if (cancellationSignal != null) {
            return getOpenHelper().getWritableDatabase().query(query, cancellationSignal);
        }
        return getOpenHelper().getWritableDatabase().query(query);
    }
}
