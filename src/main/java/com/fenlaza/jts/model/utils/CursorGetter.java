/*
 * Adapts an Android Cursor to IGetter so that records can read columns by name. Every getter looks
 * up the column index by key and reads the cursor's current row, so the caller must position the
 * cursor first. The cursor is neither moved nor closed here.
 */
package com.fenlaza.jts.model.utils;

import android.database.Cursor;

import com.fenlaza.jts.utils.BleUtils;

import java.util.Date;
import java.util.UUID;

public class CursorGetter implements IGetter {

    private Cursor cursor;

    public CursorGetter(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean containsKey(String key) {
        // getColumnIndex returns -1 for an unknown column, so call this before the other getters.
        return this.cursor.getColumnIndex(key) > -1;
    }

    @Override
    public boolean GetBoolean(String key) {
        return GetInt(key) != 0;
    }

    @Override
    public byte GetByte(String key) {
        // Parses the column's text, so non-numeric text or a value outside -128 to 127 throws
        // NumberFormatException.
        return Byte.parseByte(cursor.getString(cursor.getColumnIndex(key)));
    }

    @Override
    public byte[] GetByteArray(String key) {
        return cursor.getBlob(cursor.getColumnIndex(key));
    }

    @Override
    public Date GetDate(String key) {
        // Treats the stored long as milliseconds since the epoch.
        return new Date(GetLong(key));
    }

    @Override
    public double GetDouble(String key) {
        return cursor.getDouble(cursor.getColumnIndex(key));
    }

    @Override
    public Object GetEnum(Class enumType, String key) {
        return BleUtils.findFieldByValue(enumType, cursor.getInt(cursor.getColumnIndex(key)));
    }

    @Override
    public UUID GetUuid(String key) {
        return UUID.fromString(cursor.getString(cursor.getColumnIndex(key)));
    }

    @Override
    public int GetInt(String key) {
        return cursor.getInt(cursor.getColumnIndex(key));
    }

    @Override
    public long GetLong(String key) {
        return cursor.getLong(cursor.getColumnIndex(key));
    }

    @Override
    public String GetString(String key) {
        return cursor.getString(cursor.getColumnIndex(key));
    }
}
