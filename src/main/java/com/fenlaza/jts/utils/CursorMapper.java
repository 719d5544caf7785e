/*
 * Copies the columns of a database Cursor into an object's public fields, matching column names to
 * field names through reflection. Each field type selects one typed getter on a CursorGetter.
 * Fields without a matching column, or with an unsupported type, are left unchanged. A source that
 * is not a Cursor is only logged, and a null source does nothing.
 */
package com.fenlaza.jts.utils;

import android.database.Cursor;

import com.fenlaza.jts.model.utils.CursorGetter;
import com.fenlaza.jts.model.utils.IGetter;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.UUID;

/**
 * Android游标数据映射
 */
public class CursorMapper {
    /**
     * Delegates with isAll set to true.
     */
    public static void mapCursor(Object source, Object target) {
        mapCursor(source, target, true);
    }

    public static void mapCursor(Object source, Object target, boolean isAll) {
        if (source != null) {
            if (source instanceof Cursor)
            {
                IGetter getter = new CursorGetter((Cursor) source);
                // getFields returns public fields only, inherited ones included, so private or
                // protected fields are never filled; target must be non-null here.
                Field[] fs = target.getClass().getFields();
                String name;
                Class<?> type;
                for (Field f : fs) {

                    type = f.getType();
                    name = f.getName();
                    // A field name must match a column key exactly; a field with no match keeps
                    // its current value.
                    if (!getter.containsKey(name)) {
                        continue;
                    }
                    Object value;
                    // Only exact types match: an int field is read with GetInt, but a boxed
                    // Integer or a float field falls to the unsupported branch and is skipped with
                    // a log line.
                    if (type.equals(String.class)) {
                        value = getter.GetString(name);
                    } else if (type.equals(int.class)) {
                        value = getter.GetInt(name);
                    } else if (type.equals(long.class)) {
                        value = getter.GetLong(name);
                    } else if (type.equals(double.class)) {
                        value = getter.GetDouble(name);
                    } else if (type.equals(Date.class)) {
                        value = getter.GetDate(name);
                    } else if (type.equals(byte[].class)) {
                        value = getter.GetByteArray(name);
                    } else if (type.equals(UUID.class)) {
                        value = getter.GetUuid(name);
                    } else if (type.equals(boolean.class)) {
                        value = getter.GetBoolean(name);
                    } else if (type.equals(byte.class)) {
                        value = getter.GetByte(name);
                    } else if (type.isEnum())//枚举
                    {
                        value = getter.GetEnum(type, name);
                    } else {
                        UiUtils.logInfo("不支持的类型 ModelHelper: %s", type.getName());
                        continue;
                    }
                    try {
                        // A failing set, for example on a final field, is printed, and the loop
                        // moves on to the next field.
                        f.set(target, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                UiUtils.logInfo("不支持的源对象222 ModelHelper: %s", source.getClass().getName());
            }
        }
    }
}
