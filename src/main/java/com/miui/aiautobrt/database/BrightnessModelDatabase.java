package com.miui.aiautobrt.database;

import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;

import sql.SqlDatabase;
import sql.SqlOpenHelper;
import sql.SqlQuery;

import guide.GuideText;

import collections.EmptyList;
import collections.EmptyMap;
import collections.EmptySet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import transfer.TransferKt;

import persistence.DatabaseBuilder;
import persistence.DatabaseConfig;
import persistence.DelegateOpenHelper;
import persistence.Tracker;

import dao.BrightnessEventDao;

public abstract class BrightnessModelDatabase {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built database to other
     * threads.
     */
    public static volatile BrightnessModelDatabase instance;
    public volatile SqlDatabase database;
    public Executor queryExecutor;
    public SqlOpenHelper openHelper;
    public boolean allowMainThreadQueries;
    public List callbacks;
    public final Tracker invalidationTracker = createInvalidationTracker();
    public final LinkedHashMap autoMigrationSpecs = new LinkedHashMap();
    public final ReentrantReadWriteLock closeLock = new ReentrantReadWriteLock();
    public final ThreadLocal<Integer> suspendingTransactionId = new ThreadLocal<>();
    public final LinkedHashMap typeConverters = new LinkedHashMap();

    /**
     * Only the first caller's context builds the database; later contexts are ignored.
     */
    public static BrightnessModelDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (BrightnessModelDatabase.class) {
                if (instance == null) {
                    DatabaseBuilder builder = TransferKt.databaseBuilder(context);
                    builder.requireMigration = false;
                    builder.allowDestructiveMigrationOnDowngrade = true;
                    instance = builder.build();
                }
            }
        }
        return instance;
    }

    /**
     * Walks down the chain of delegating open helpers until one of the given type is found.
     */
    public static Object unwrapOpenHelper(Class type, SqlOpenHelper helper) {
        if (type.isInstance(helper)) {
            return helper;
        }
        if (helper instanceof DelegateOpenHelper) {
            return unwrapOpenHelper(type, ((DelegateOpenHelper) helper).getDelegate());
        }
        return null;
    }

    /**
     * Base defaults are empty; the generated subclass overrides these three methods.
     */
    public List getAutoMigrations(LinkedHashMap autoMigrationSpecs) {
        GuideText.checkParameter(autoMigrationSpecs, "autoMigrationSpecs");
        return EmptyList.INSTANCE;
    }

    public Set getRequiredTypeConverters() {
        return EmptySet.INSTANCE;
    }

    public Map getTypeConverters() {
        return EmptyMap.INSTANCE;
    }

    public abstract BrightnessEventDao getBrightnessEventDao();

    /**
     * If a transaction is open, it is only marked successful and left open; endTransaction runs
     * only when none is open. Triggers are synced first in both cases.
     */
    public final void beginOrEndTransaction() {
        checkNotMainThread();
        SqlDatabase db = getOpenHelper().getWritableDatabase();
        invalidationTracker.syncTriggers(db);
        if (db.inTransaction()) {
            db.setTransactionSuccessful();
            return;
        }
        db.endTransaction();
    }

    /**
     * Asserts that we are not on the main thread.
     */
    public final void checkNotMainThread() {
        // With allowMainThreadQueries set, the check is skipped entirely.
        if (!allowMainThreadQueries) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                throw new IllegalStateException("Cannot access database on the main thread since"
                        + " it may potentially lock the UI for a long period of time.");
            }
        }
    }

    public abstract Tracker createInvalidationTracker();

    public abstract SqlOpenHelper createOpenHelper(DatabaseConfig config);

    /**
     * The method never returns null: if throwUninitialized returns normally, "throw null" still
     * raises a NullPointerException.
     */
    public final SqlOpenHelper getOpenHelper() {
        SqlOpenHelper openHelper = this.openHelper;
        if (openHelper != null) {
            return openHelper;
        }
        GuideText.throwUninitialized("internalOpenHelper");
        throw null;
    }

    /**
     * This begins a transaction on every call. A refresh is queued only when the database reports
     * not open. compareAndSet keeps at most one refresh pending. With no query executor set, it
     * throws instead.
     */
    public final void initInvalidationTracker() {
        getOpenHelper().getWritableDatabase().beginTransaction();
        if (!getOpenHelper().getWritableDatabase().isOpen()) {
            Tracker tracker = this.invalidationTracker;
            if (tracker.pendingRefresh.compareAndSet(false, true)) {
                Executor executor = tracker.database.queryExecutor;
                if (executor != null) {
                    executor.execute(tracker.refreshRunnable);
                    return;
                } else {
                    GuideText.throwUninitialized("internalQueryExecutor");
                    throw null;
                }
            }
        }
    }

    /**
     * Throws if the query runs outside the open database while a suspending transaction id is set.
     */
    public final void checkNotSuspendingTransaction() {
        // Throws only when both hold: the database reports not open, and this thread has a
        // suspending transaction id.
        if (!getOpenHelper().getWritableDatabase().isOpen() && this.suspendingTransactionId.get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine"
                    + " context inherited from a suspending transaction.");
        }
    }

    public final Cursor query(SqlQuery query, CancellationSignal cancellationSignal) {
        checkNotMainThread();
        checkNotSuspendingTransaction();
        // A null signal uses the plain rawQuery overload. Both paths apply the same thread checks.
        if (cancellationSignal != null) {
            return getOpenHelper().getWritableDatabase().rawQuery(query, cancellationSignal);
        }
        return getOpenHelper().getWritableDatabase().rawQuery(query);
    }
}
