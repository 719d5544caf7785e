/*
 * Defines the smart-device table name and its column names, and builds the create statement that
 * the table helper runs when the table is missing.
 */
package com.fenlaza.jts.db.schema;

public class SmartDeviceSchema {
    
    public static final String
    
    tableName       = "TabSmartDevice",

    id              = "id",
    
    deviceName      = "deviceName",
    deviceAddress   = "deviceAddress",
    customName      = "customName",
    
    status          = "status",
    
    // 表示此条记录最后一次更新的时间。
    updateTime      = "updateTime";


    
    /**
     * Arguments fill placeholders 1 to 7 in order: deviceName, deviceAddress and customName are
     * text, while status and updateTime are integer, after the id primary key.
     */
    public static final String createSql = String.format(
            "Create Table %1$s(%2$s integer PRIMARY KEY,%3$s text,%4$s text,%5$s text,%6$s integer,%7$s integer)",
            tableName,
            id,
            
            deviceName,
            deviceAddress,
            customName,
            
            status,
            
            updateTime
        );

    
}
