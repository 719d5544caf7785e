package com.fenlaza.jts.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.fenlaza.jts.db.SettingsStore;
import com.fenlaza.jts.model.DeviceSetting;

import java.util.Calendar;

public class TimeSender {

	/**
	 * 向所连接的设备写入时间
	 * 
	 * @param bluetoothGatt
	 *            通信
	 * @param blecharacteristic
	 *            通信
	 */
	public static void writeTimeSetting(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic blecharacteristic) {
		if (BleUtils.isBluetoothServiceNull())
			return;
		DeviceSetting setting = SettingsStore.getSetting("Shining_shoe");// 读取设置
		// With no saved setting, both flag bytes are sent as zero.
		int disconnect = 0x00;
		int connect = 0x00;
		if (setting != null) {
			disconnect = setting.disconnectTurnOff;
			connect = setting.connectTurnOn;
		}
		blecharacteristic.setValue(buildTimePacket(disconnect, connect));

		bluetoothGatt.writeCharacteristic(blecharacteristic);
	}

	/**
	 * 构造时间数据包
	 * 
	 * @param disconnect
	 *            断开关闭 1个字节
	 * @param connect
	 *            来电开启 1个字节
	 * @return 时间数据包 总共10个字节
	 */
	public static byte[] buildTimePacket(int disconnect, int connect) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);// 年 2个字节
		// Calendar months are 0-based, so January is sent as 1.
		int month = calendar.get(Calendar.MONTH) + 1;// 月 1
		int day = calendar.get(Calendar.DAY_OF_MONTH);// 日 1
		int hour = calendar.get(Calendar.HOUR_OF_DAY);// 时 1
		int minute = calendar.get(Calendar.MINUTE);// 分 1
		int second = calendar.get(Calendar.SECOND);// 秒 1
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this byte runs from 0 for Sunday to 6
		// for Saturday.
		int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 星期
		byte[] temp = new byte[10];
		// Big-endian, high byte first: 0x07D0 is sent as 0x07 then 0xD0.
		temp[0] = BleUtils.toByteValue(year >> 8);// 年 2个字节，因为超过255，所以分两个存
		temp[1] = BleUtils.toByteValue(year & 0xff);
		temp[2] = BleUtils.toByteValue(month);// 月 1个字节
		temp[3] = BleUtils.toByteValue(day);// 日 1个字节
		temp[4] = BleUtils.toByteValue(hour);// 时 1个字节
		temp[5] = BleUtils.toByteValue(minute);// 分 1个字节
		temp[6] = BleUtils.toByteValue(second);// 秒 1个字节
		temp[7] = BleUtils.toByteValue(day_of_week);// 星期 1个字节
		temp[8] = BleUtils.toByteValue(disconnect);// 断开关闭
		temp[9] = BleUtils.toByteValue(connect);// 来电开启
		return temp;
	}

}
