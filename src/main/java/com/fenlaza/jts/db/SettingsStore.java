package com.fenlaza.jts.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenlaza.jts.db.access.DbManager;
import com.fenlaza.jts.db.schema.DeviceSettingSchema;
import com.fenlaza.jts.model.DeviceSetting;
import com.fenlaza.jts.utils.CursorMapper;

/**
 * Rows of the DeviceSettingSchema table, one for each key stored in deviceAddress.
 */
public class SettingsStore {

    /**
     * Shared by getSetting and saveSetting, so both reach the same row for a key.
     */
    private static final String where = DeviceSettingSchema.deviceAddress + "=?";

    /**
     * Returns the setting stored under this key, or null when none is stored.
     */
    public static DeviceSetting getSetting(String key) {
        Cursor cursor = DbManager.getDatabase().query(DeviceSettingSchema.tableName, null, where,
                new String[] {key}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DeviceSetting setting = new DeviceSetting();
            CursorMapper.mapCursor(cursor, setting);
            return setting;
        } finally {
            cursor.close();
        }
    }

    /**
     * Updates the row of the setting's deviceAddress, or inserts one when there is none.
     */
    public static void saveSetting(DeviceSetting setting) {
        ContentValues values = new ContentValues();
        values.put(DeviceSettingSchema.deviceAddress, setting.deviceAddress);
        values.put(DeviceSettingSchema.connectTurnOn, setting.connectTurnOn);
        values.put(DeviceSettingSchema.disconnectTurnOff, setting.disconnectTurnOff);
        values.put(DeviceSettingSchema.updateTime, System.currentTimeMillis());
        String[] args = {setting.deviceAddress};
        // update returns the count of changed rows; 0 means no row yet, so the same values, key
        // included, are inserted.
        if (DbManager.getDatabase().update(DeviceSettingSchema.tableName, values, where, args) == 0) {
            DbManager.getDatabase().insert(DeviceSettingSchema.tableName, null, values);
        }
    }

}
