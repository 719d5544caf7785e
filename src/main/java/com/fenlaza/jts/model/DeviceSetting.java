package com.fenlaza.jts.model;

/**
 * Switches stored in DeviceSettingSchema under the key kept in deviceAddress; 1 means on.
 */
public class DeviceSetting {
    public int id; //数据库ID
    public String deviceAddress; //设置的键
    /**
     * Both switches start at 0, off, in a new object.
     */
    public int connectTurnOn = 0; //连接后开灯
    public int disconnectTurnOff = 0; //断开后关灯
}
