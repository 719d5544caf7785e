/*
 * Describes one device record that can travel between Android components as a Parcel. Equality and
 * hashing both rest on deviceAddress alone, so two records with different ids or names but the
 * same address count as the same device in sets and maps. writeToParcel and CREATOR must write and
 * read the same fields in the same order. The UI flags isCheck, isClick and editName are not
 * parcelled.
 */
package com.fenlaza.jts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {
    public int id; //数据库ID
    public String deviceAddress = "00:00:00"; //设备地址
    public String deviceName = "NAME"; //设备名称
    public String customName = ""; //自定义设备名
    public int status = 2; //设备状态
    public int groupId = 0; //组ID


    /**
     * Not written to the parcel, so a copy rebuilt by CREATOR always has 0 here, as do isClick and
     * editName.
     */
    public int isCheck = 0;
    public int isClick = 0;
    public int editName = 0;


    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = new Creator() {
        public Device createFromParcel(Parcel source) {
            Device device = new Device();
            // Reads in exactly the order writeToParcel writes: one int, three strings, then two
            // ints. Reordering either side shifts every later field.
            device.id = source.readInt();
            device.deviceAddress = source.readString();
            device.deviceName = source.readString();
            device.customName = source.readString();
            device.status = source.readInt();
            device.groupId = source.readInt();

            return device;
        }

        public Device[] newArray(int size) {
            return null;
        }
    };

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        Device device = null;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            device = (Device) obj;
            // Two null addresses count as equal, and a null address never equals a non-null one.
            if (deviceAddress == null) {
                if (device.deviceAddress != null) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                if (deviceAddress.equals(device.deviceAddress)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only deviceAddress. A null address gives 31, and "A" (hash 65)
        // gives 96.
        int hash = 31;
        hash += deviceAddress == null ? 0 : deviceAddress.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "Device{" +
                "id=" + id +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", customName='" + customName + '\'' +
                ", status=" + status +
                ", groupId=" + groupId +
                ", isCheck=" + isCheck +
                ", isClick=" + isClick +
                ", editName=" + editName +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(deviceAddress);
        dest.writeString(deviceName);
        dest.writeString(customName);
        dest.writeInt(status);
        dest.writeInt(groupId);
    }


}
