package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The maintenance-mode database: the camera records that could not go to the camera file. */
public class MaintenanceDatabaseHelper extends SQLiteOpenHelper {
    public MaintenanceDatabaseHelper(Context context, int type) {
        super(context, "maintenance_mode.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE camera (_id INTEGER PRIMARY KEY AUTOINCREMENT, ROM_VERSION TEXT, ERROR_ID INTEGER, DATE_TIME TEXT, CAMERA_ID INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
