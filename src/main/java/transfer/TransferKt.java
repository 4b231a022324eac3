/*
 * Builds the Room database builder for the brightness model on the application context, so the
 * builder keeps no shorter-lived context.
 */
package transfer;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.miui.aiautobrt.database.BrightnessModelDatabase;

public class TransferKt {
    /** The builder of the brightness model's database file, brightness_model.db. */
    public static RoomDatabase.Builder<BrightnessModelDatabase> databaseBuilder(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(), BrightnessModelDatabase.class, "brightness_model.db");
    }
}
