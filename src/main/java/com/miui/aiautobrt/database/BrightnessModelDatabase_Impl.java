package com.miui.aiautobrt.database;

import android.content.Context;

import sql.SqlOpenHelper;

import framework.FrameworkOpenHelper;

import callback.OpenCallback;

import guide.GuideText;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import persistence.DatabaseConfig;
import persistence.OpenHelperDelegate;
import persistence.Tracker;

import dao.BrightnessEventDao;

import migration.Migration;

public final class BrightnessModelDatabase_Impl extends BrightnessModelDatabase {
    public volatile BrightnessEventDao brightnessEventDao;

    @Override
    public final SqlOpenHelper createOpenHelper(DatabaseConfig config) {
        // The helper opens the database named in config, with this database as the open callback's
        // target.
        OpenHelperDelegate openHelperDelegate = new OpenHelperDelegate(config, new OpenCallback(this));
        Context context = config.context;
        GuideText.checkParameter(context, "context");
        return new FrameworkOpenHelper(context, config.name, openHelperDelegate, false, false);
    }

    @Override
    public final List getAutoMigrations(LinkedHashMap autoMigrationSpecs) {
        // Returns an empty list, so no automatic migrations are ever applied.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set getRequiredTypeConverters() {
        return new HashSet();
    }

    @Override
    public final Map getTypeConverters() {
        // The DAO maps to an empty list, so it needs no type converters.
        HashMap map = new HashMap();
        map.put(BrightnessEventDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public final Tracker createInvalidationTracker() {
        // The tracker watches the single table "brightness_model_event", with no shadow or view
        // tables.
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        return new Tracker(this, shadowTablesMap, viewTables, "brightness_model_event");
    }

    /**
     * Double-checked lazy creation: the field is volatile, and the lock is this instance, so only
     * one DAO is ever created.
     */
    @Override
    public final BrightnessEventDao getBrightnessEventDao() {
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
}
