/*
 * Describes one scenario record that can travel between Android components as a Parcel. Equality
 * needs both deviceAddress and id to match, and name, icon, color and the flags are ignored.
 * hashCode mixes the same two fields. All seven fields, including isCheck and isPresent, are
 * parcelled, and CREATOR must read them in the order writeToParcel writes them.
 */
package com.fenlaza.jts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Scenario implements Parcelable{
    public int id; //数据库ID
    public String name = ""; //情景名称
    /**
     * Kept as one string. equals and hashCode compare it whole, without splitting it into separate
     * addresses.
     */
    public String deviceAddress = ""; //设备列表
    public String imagePath = ""; //图标名称
    public String color = ""; //图标背景色
    public int isCheck = 0;
    public int isPresent = 0; //是否开启

    @Override
    public String toString() {
        return "Scenario [id=" + id + ", name=" + name + ", deviceAddress=" + deviceAddress 
                + ", imagePath=" + imagePath + ", color=" + color + ", isCheck=" + isCheck
                + ", isPresent=" + isPresent + "]";
    }

    @Override
	public int describeContents() {
		return 0;
	}

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        Scenario scenario = null;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            scenario = (Scenario) obj;
            // An address mismatch returns false at once. Only equal addresses fall through to the
            // id check, and two null addresses count as equal.
            if (deviceAddress == null) {
                if (scenario.deviceAddress != null) {
                    return false;
                }
            } else {
                if (!deviceAddress.equals(scenario.deviceAddress)) {
                    return false;
                }
            }
            if(id != scenario.id)
                result = false;
            else
                result = true;
        }
        return result;
    }
    
    @Override
    public int hashCode() {
        int hash = 31;
        hash += deviceAddress == null ? 0 : deviceAddress.hashCode();
        // Example: a null address and id 5 give (31 + 0) * 31 + 5 = 966.
        hash = hash * 31 + id;
        return hash;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(deviceAddress);
        dest.writeString(imagePath);
        dest.writeString(color);
        dest.writeInt(isCheck);
        dest.writeInt(isPresent);
    }

    public static final Creator CREATOR = new Creator() {
		public Scenario createFromParcel(Parcel source) {
			// Reads id, four strings, then isCheck and isPresent, mirroring writeToParcel. Any new
			// field must be added at the same position on both sides.
			Scenario scenario = new Scenario();
			scenario.id = source.readInt();
			scenario.name = source.readString();
			scenario.deviceAddress = source.readString();
			scenario.imagePath = source.readString();
			scenario.color = source.readString();
			scenario.isCheck = source.readInt();
			scenario.isPresent = source.readInt();
			return scenario;
		}

		public Scenario[] newArray(int size) {
			return null;
		}
    };
}
