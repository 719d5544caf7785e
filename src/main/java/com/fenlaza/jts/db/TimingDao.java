/*
 * Stores timer settings in the TimingSchema table, keyed by device address together with kind, so
 * a device holds one row per kind. find copies the first matching row onto a new Timing through
 * CursorMapper. save copies every Timing field into ContentValues and writes it as an upsert,
 * trying an update first and inserting only when no row matched.
 */
package com.fenlaza.jts.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenlaza.jts.db.access.DbManager;
import com.fenlaza.jts.db.schema.TimingSchema;
import com.fenlaza.jts.model.Timing;
import com.fenlaza.jts.utils.CursorMapper;

/**
 * Rows of the TimingSchema table, one for each device address and kind.
 */
public class TimingDao {

    /**
     * Both key parts are bound as strings; kind goes in through String.valueOf, so kind 1 is bound
     * as "1".
     */
    private static final String where = TimingSchema.deviceAddress + "=? and " + TimingSchema.kind + "=?";

    /**
     * Returns the stored timing with the key's deviceAddress and kind, or null when none is stored.
     */
    public static Timing find(Timing key) {
        // Only deviceAddress and kind of the key are read; its other fields play no part in the
        // match.
        Cursor cursor = DbManager.getDatabase().query(TimingSchema.tableName, null, where,
                new String[] {key.deviceAddress, String.valueOf(key.kind)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Timing timing = new Timing();
            CursorMapper.mapCursor(cursor, timing);
            return timing;
        } finally {
            cursor.close();
        }
    }

    /**
     * Updates the row of the timing's deviceAddress and kind, or inserts one when there is none.
     */
    public static void save(Timing timing) {
        ContentValues values = new ContentValues();
        // The key columns are put as well, so the same ContentValues can serve the insert below.
        values.put(TimingSchema.deviceAddress, timing.deviceAddress);
        values.put(TimingSchema.kind, timing.kind);
        values.put(TimingSchema.lightSwitchType, timing.lightSwitchType);
        values.put(TimingSchema.hour, timing.hour);
        values.put(TimingSchema.minute, timing.minute);
        values.put(TimingSchema.seconds, timing.seconds);
        values.put(TimingSchema.color_R, timing.color_R);
        values.put(TimingSchema.color_G, timing.color_G);
        values.put(TimingSchema.color_B, timing.color_B);
        values.put(TimingSchema.color_W, timing.color_W);
        values.put(TimingSchema.MondayCheck, timing.MondayCheck);
        values.put(TimingSchema.TuesdayCheck, timing.TuesdayCheck);
        values.put(TimingSchema.WednesdayCheck, timing.WednesdayCheck);
        values.put(TimingSchema.ThursdayCheck, timing.ThursdayCheck);
        values.put(TimingSchema.FridayCheck, timing.FridayCheck);
        values.put(TimingSchema.SaturdayCheck, timing.SaturdayCheck);
        values.put(TimingSchema.SundayCheck, timing.SundayCheck);
        values.put(TimingSchema.alarmSwitch, timing.alarmSwitch);
        values.put(TimingSchema.shade, timing.shade);
        // updateTime is set on every save, whichever of update or insert ends up writing it.
        values.put(TimingSchema.UpdateTime, System.currentTimeMillis());
        String[] args = {timing.deviceAddress, String.valueOf(timing.kind)};
        // update returns the number of rows it changed; 0 means no row exists yet for this address
        // and kind, so the same values are inserted. The values already hold the key columns, so
        // the new row matches later finds.
        if (DbManager.getDatabase().update(TimingSchema.tableName, values, where, args) == 0) {
            DbManager.getDatabase().insert(TimingSchema.tableName, null, values);
        }
    }

}
