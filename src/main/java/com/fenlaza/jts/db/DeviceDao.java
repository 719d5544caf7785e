/*
 * Reads and writes device rows in the SmartDeviceSchema table of the database DbManager provides,
 * matching rows by device address. A lookup copies the first matching row onto a new Device
 * through CursorMapper. Both writes stamp updateTime with the current millisecond clock.
 */
package com.fenlaza.jts.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenlaza.jts.db.access.DbManager;
import com.fenlaza.jts.db.schema.SmartDeviceSchema;
import com.fenlaza.jts.model.Device;
import com.fenlaza.jts.utils.CursorMapper;

/**
 * Rows of the SmartDeviceSchema table, one a device address.
 */
public class DeviceDao {

    /**
     * Returns the stored device with this address, or null when none is stored.
     */
    public static Device findByAddress(String address) {
        Cursor cursor = DbManager.getDatabase().query(SmartDeviceSchema.tableName, null,
                SmartDeviceSchema.deviceAddress + "=?", new String[] {address}, null, null, null);
        // The finally block closes the cursor on every path, the early null return included.
        try {
            // moveToFirst is false for an empty result; when several rows share the address, only
            // the first is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Device device = new Device();
            CursorMapper.mapCursor(cursor, device);
            return device;
        } finally {
            cursor.close();
        }
    }

    public static void insert(Device device) {
        ContentValues values = new ContentValues();
        values.put(SmartDeviceSchema.deviceName, device.deviceName);
        values.put(SmartDeviceSchema.deviceAddress, device.deviceAddress);
        values.put(SmartDeviceSchema.customName, device.customName);
        values.put(SmartDeviceSchema.status, device.status);
        values.put(SmartDeviceSchema.updateTime, System.currentTimeMillis());
        DbManager.getDatabase().insert(SmartDeviceSchema.tableName, null, values);
    }

    /**
     * Changes only rows with this address; when none has it, nothing is written and no row is
     * inserted.
     */
    public static void updateCustomName(String name, String address) {
        ContentValues values = new ContentValues();
        values.put(SmartDeviceSchema.customName, name);
        values.put(SmartDeviceSchema.updateTime, System.currentTimeMillis());
        DbManager.getDatabase().update(SmartDeviceSchema.tableName, values,
                SmartDeviceSchema.deviceAddress + "=?", new String[] {address});
    }

}
