/*
 * Hand-written Room access: insert binds one event's four fields to a prepared INSERT inside a
 * transaction and returns the new row id, and getAll copies each cursor row into a fresh event
 * object. Both calls first assert they are not inside a suspending transaction.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.aiautobrt.database.BrightnessModelEvent;

import java.util.ArrayList;
import java.util.List;

/** The access to table brightness_model_event: add an event, read them all in time order. */
public class BrightnessEventDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<BrightnessModelEvent> insertionAdapter;

    public BrightnessEventDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<BrightnessModelEvent>(database) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an event with id 0 gets a new id
                // from the table; any other id is stored as given, and with OR ABORT a clashing id
                // aborts the insert.
                return "INSERT OR ABORT INTO `brightness_model_event` (`id`,`time_stamp`,`lux`,`brightness`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, BrightnessModelEvent event) {
                statement.bindLong(1, event.id);
                statement.bindLong(2, event.timeStamp);
                statement.bindDouble(3, event.lux);
                statement.bindDouble(4, event.brightness);
            }
        };
    }

    public long insert(BrightnessModelEvent event) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long id = this.insertionAdapter.insertAndReturnId(event);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; an exception from the
            // insert skips that call, so the transaction rolls back.
            this.database.endTransaction();
        }
    }

    public List<BrightnessModelEvent> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM brightness_model_event ORDER BY time_stamp", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // IllegalArgumentException.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int timeStamp = CursorUtil.getColumnIndexOrThrow(cursor, "time_stamp");
            int lux = CursorUtil.getColumnIndexOrThrow(cursor, "lux");
            int brightness = CursorUtil.getColumnIndexOrThrow(cursor, "brightness");
            List<BrightnessModelEvent> events = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                BrightnessModelEvent event = new BrightnessModelEvent();
                event.id = cursor.getLong(id);
                event.timeStamp = cursor.getLong(timeStamp);
                event.lux = cursor.getFloat(lux);
                event.brightness = cursor.getFloat(brightness);
                events.add(event);
            }
            return events;
        } finally {
            // Closing the cursor and releasing the pooled query happen even when reading a row
            // fails.
            cursor.close();
            query.release();
        }
    }
}
