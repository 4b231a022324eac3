package com.miui.aiautobrt.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One brightness event the model trains on: the ambient light and the brightness the user chose. */
@Entity(tableName = "brightness_model_event")
public class BrightnessModelEvent {
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "time_stamp")
    public long timeStamp;
    @ColumnInfo(name = "lux")
    public float lux;
    @ColumnInfo(name = "brightness")
    public float brightness;
}
