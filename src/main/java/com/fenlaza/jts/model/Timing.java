/*
 * Holds one scheduled setting for a device address: a time of day, four color channels, seven
 * per-weekday flags and a few switch values. It is Serializable with a fixed serialVersionUID, so
 * adding or retyping fields can break reading copies serialized earlier.
 */
package com.fenlaza.jts.model;

import java.io.Serializable;

public class Timing implements Serializable {
    private static final long serialVersionUID = 7815013551809462250L;

    public int id;                  //数据库ID
    public String deviceAddress;    //设备地址
    public int kind;

    public int lightSwitchType = 0;

    /**
     * Stored as bytes, so each holds -128 to 127. Values such as 23 hours or 59 minutes fit.
     */
    public byte hour = 0;
    public byte minute = 0;
    public byte seconds = 0;

    //R、G、B、W
    public byte color_R = 100;
    public byte color_G = 100;
    public byte color_B = 100;
    public byte color_W = 100;

    //周一至周日是否选中
    public int MondayCheck = 0;
    public int TuesdayCheck = 0;
    public int WednesdayCheck = 0;
    public int ThursdayCheck = 0;
    public int FridayCheck = 0;
    public int SaturdayCheck = 0;
    public int SundayCheck = 0;

    public Timing() {

    }

    /**
     * Sets only address and kind. id stays 0 and every other field keeps its default.
     */
    public Timing(String deviceAddress, int kind) {
        this.deviceAddress = deviceAddress;
        this.kind = kind;
    }

    public int shade = 0;
    public int alarmSwitch = 0;

    @Override
    public String toString() {
        return "Timing{" +
                "id=" + id +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", kind=" + kind +
                ", lightSwitchType=" + lightSwitchType +
                ", hour=" + hour +
                ", minute=" + minute +
                ", seconds=" + seconds +
                ", color_R=" + color_R +
                ", color_G=" + color_G +
                ", color_B=" + color_B +
                ", color_W=" + color_W +
                ", MondayCheck=" + MondayCheck +
                ", TuesdayCheck=" + TuesdayCheck +
                ", WednesdayCheck=" + WednesdayCheck +
                ", ThursdayCheck=" + ThursdayCheck +
                ", FridayCheck=" + FridayCheck +
                ", SaturdayCheck=" + SaturdayCheck +
                ", SundayCheck=" + SundayCheck +
                ", shade=" + shade +
                ", alarmSwitch=" + alarmSwitch +
                '}';
    }
}
