/*
 * Makes sure the scenario table exists: tableExists looks for a row of type table with that name
 * in sqlite_master, and createTable runs ScenarioSchema.createSql only when none is found.
 */
package com.fenlaza.jts.db.access;

import android.database.Cursor;

import com.fenlaza.jts.db.schema.ScenarioSchema;

public class ScenarioTable {
    
    public static void createTable() {
        if (!tableExists(ScenarioSchema.tableName)) {
            DbManager.getDatabase().execSQL(ScenarioSchema.createSql);
        }
    }
    
    public static boolean tableExists(String tableName) {
        Cursor cursor = DbManager.getDatabase().query(
                "sqlite_master",
                new String[] {"1"},
                "type=? and name=?",
                new String[] {"table", tableName},
                null, null, null
            );
        
        try {
            // This is false on an empty result; the cursor is closed on both the normal path and
            // the exception path.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
    
}
