/*
 * Defines typed reads of named values from a record source, so model-filling code can work against
 * any store. CursorGetter implements it over a database Cursor.
 */
package com.fenlaza.jts.model.utils;

import java.util.Date;
import java.util.UUID;

public interface IGetter {

    public boolean containsKey(String key);

    public boolean GetBoolean(String key);

    public byte GetByte(String key);

    public byte[] GetByteArray(String key);

    public Date GetDate(String key);

    public double GetDouble(String key);

    public Object GetEnum(Class enumType, String key);

    public UUID GetUuid(String key);

    public int GetInt(String key);

    public long GetLong(String key);

    public String GetString(String key);
}
