/*
 * Keeps one static SQLite handle for the whole app: openDatabase opens or creates the private
 * database file and then makes sure all four tables exist, and the table helpers reach that handle
 * through getDatabase.
 */
package com.fenlaza.jts.db.access;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbManager {
    public static final String dbName = String.format("%s_DB", "Shining_shoe");
    
    private static SQLiteDatabase database;
    
    public static SQLiteDatabase getDatabase() {
        return database;
    }
    
    public static void openDatabase(Context context) {
        database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        // These calls run after the assignment above because each helper reads the handle through
        // getDatabase.
        SmartDeviceTable.createTable();
        ScenarioTable.createTable();
        DeviceSettingTable.createTable();
        TimingTable.createTable();
    }
    
    public static void closeDatabase(Context context) {
        if (database.isOpen())
            database.close();
    }
    
}
