/*
 * Describes schema version 1 of the brightness model database for Room's open helper. It creates
 * and drops the brightness_model_event table, forwards the open event to the database object and
 * checks that the table on disk matches the entity. The identity hash written at creation is what
 * Room compares later to notice a changed schema.
 */
package callback;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.miui.aiautobrt.database.BrightnessModelDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

/** The schema (version 1) of BrightnessModelDatabase: creates, drops and validates its one table. */
public class OpenCallback extends RoomOpenHelper.Delegate {
    public static final String IDENTITY_HASH = "6b1f3c0e2a8d4f5b9c7e1a2d3f4b5c6d";
    public static final String LEGACY_HASH = "4e5d0c1b2a39f8e7d6c5b4a39281706f";
    public final BrightnessModelDatabase_Impl database;

    public OpenCallback(BrightnessModelDatabase_Impl database) {
        super(1);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `brightness_model_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time_stamp` INTEGER NOT NULL, `lux` REAL NOT NULL, `brightness` REAL NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master table holds one row keyed 42 with this schema's identity hash, and it is
        // created in the same step as the event table.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the event table is dropped; room_master_table stays.
        db.execSQL("DROP TABLE IF EXISTS `brightness_model_event`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        this.database.onDatabaseOpened(db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        HashMap<String, TableInfo.Column> columns = new HashMap<>(4);
        // Column arguments are name, type, not-null, primary-key position and default; id is the
        // first and only key column, and the rest have position 0.
        columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("lux", new TableInfo.Column("lux", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("brightness", new TableInfo.Column("brightness", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        TableInfo expected = new TableInfo("brightness_model_event", columns, new HashSet<>(0), new HashSet<>(0));
        TableInfo existing = TableInfo.read(db, "brightness_model_event");
        // Any difference, such as a missing column or another type, fails validation with both
        // table descriptions in the message.
        if (!expected.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, "brightness_model_event(com.miui.aiautobrt.database.BrightnessModelEvent).\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
