/*
 * Names the device-setting table and its columns, and builds the create statement from those same
 * constants, so queries and schema use one spelling.
 */
package com.fenlaza.jts.db.schema;

public class DeviceSettingSchema {
    
    public static final String
    
    tableName        = "TabDeviceSetting",

    id               = "id",
    
    deviceAddress    = "deviceAddress",
    
    connectTurnOn    = "connectTurnOn",
    disconnectTurnOff = "disconnectTurnOff",
    
    updateTime       = "updateTime";


    
    /**
     * Placeholders 1 to 6 follow the argument order: id is the integer primary key, deviceAddress
     * is text, and the other three columns are integer.
     */
    public static final String createSql = String.format(
            "Create Table %1$s(%2$s integer PRIMARY KEY,%3$s text,%4$s integer,%5$s integer,%6$s integer)",
            tableName,
            id,
            
            deviceAddress,
            
            connectTurnOn,
            disconnectTurnOff,
            
            updateTime
        );

    
}
