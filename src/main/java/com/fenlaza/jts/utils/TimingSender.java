/*
 * Encodes a device's on and off timer settings into packets and sends them either through
 * BaseService.service or by writing a GATT characteristic directly. sendTiming and writeTiming
 * build identical bytes: an 11-byte packet starting 0x03 that cancels the timer when there is no
 * item or its switch is off, or a 13-byte packet starting 0x01 that carries time, weekdays, colour
 * and shade. writeTimingPair loads both stored timers for the connected device and writes them in
 * turn over one characteristic.
 */
package com.fenlaza.jts.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.fenlaza.jts.db.TimingDao;
import com.fenlaza.jts.model.Timing;
import com.fenlaza.jts.services.BaseService;

public class TimingSender {

	/**
	 * 通过蓝牙服务发送定时设置
	 * 
	 * @param timeType
	 *            所需要写入的定时类型
	 * @param macAddress
	 *            定时为空或关闭时使用的外设地址
	 * @param the_item
	 *            某个定时的设置
	 */
	public static void sendTiming(byte timeType, String macAddress, Timing the_item) {
		byte[] temp;
		// A null item and a zero alarmSwitch are handled alike: the type byte plus nine 0xFF
		// bytes, sent to macAddress since there is no item address to use.
		if (the_item == null || (the_item != null && the_item.alarmSwitch == 0x00)) {
			// 不需要定时，关闭定时
			temp = new byte[] { (byte) 0x03, timeType, BleUtils.toByteValue(255), BleUtils.toByteValue(255),
					BleUtils.toByteValue(255), BleUtils.toByteValue(255), BleUtils.toByteValue(255),
					BleUtils.toByteValue(255), BleUtils.toByteValue(255), BleUtils.toByteValue(255),
					BleUtils.toByteValue(255) };
			// Requires BaseService.service to be non-null.
			BaseService.service.sendToDevice(temp, macAddress);// 关掉定时
			return;
		}
		int dayTimeByte = 0x00;
		
		// 选中定时器有效日
		dayTimeByte |= the_item.SundayCheck * 0x01;
		dayTimeByte |= the_item.MondayCheck * 0x02;
		dayTimeByte |= the_item.TuesdayCheck * 0x04;
		dayTimeByte |= the_item.WednesdayCheck * 0x08;
		dayTimeByte |= the_item.ThursdayCheck * 0x10;
		dayTimeByte |= the_item.FridayCheck * 0x20;
		dayTimeByte |= the_item.SaturdayCheck * 0x40;
		// Layout: 0x01, type, hour, minute, 0, day mask, type again, then green, blue, red and
		// white, shade and the switch value; green comes before blue and red.
		temp = new byte[] { (byte) 0x01, timeType, BleUtils.toByteValue(the_item.hour),
				BleUtils.toByteValue(the_item.minute), BleUtils.toByteValue(0), BleUtils.toByteValue(dayTimeByte),
				timeType, BleUtils.toByteValue(the_item.color_G),
				BleUtils.toByteValue(the_item.color_B), BleUtils.toByteValue(the_item.color_R),
				BleUtils.toByteValue(the_item.color_W), BleUtils.toByteValue(the_item.shade),
				BleUtils.toByteValue(the_item.alarmSwitch) };
		// The enabled packet goes to the item's own deviceAddress, not to macAddress.
		BaseService.service.sendToDevice(temp, the_item.deviceAddress);
	}

	/**
	 * @param timeType
	 *            所需要写入的定时类型
	 * @param macAddress
	 *            外设地址
	 * @param the_item
	 *            某个定时的设置
	 * @param bluetoothGatt
	 *            通信
	 * @param blecharacteristic
	 *            写入的特征值
	 */
	public static void writeTiming(byte timeType, String macAddress, Timing the_item, BluetoothGatt bluetoothGatt,
			BluetoothGattCharacteristic blecharacteristic) {
		byte[] temp;
		if (the_item == null || (the_item != null && the_item.alarmSwitch == (byte) 0x00)) {
			// 不需要定时，关闭定时
			temp = new byte[] { (byte) 0x03, timeType, BleUtils.toByteValue(255), BleUtils.toByteValue(255),
					BleUtils.toByteValue(255), BleUtils.toByteValue(255), BleUtils.toByteValue(255),
					BleUtils.toByteValue(255), BleUtils.toByteValue(255), BleUtils.toByteValue(255),
					BleUtils.toByteValue(255) };
			// Same cancel packet as sendTiming, written straight to the characteristic instead of
			// through the service.
			blecharacteristic.setValue(temp);
			bluetoothGatt.writeCharacteristic(blecharacteristic);
			return;
		}

		int dayTimeByte = 0x00;
		// 选中定时器有效日
		dayTimeByte |= the_item.SundayCheck * 0x01;
		dayTimeByte |= the_item.MondayCheck * 0x02;
		dayTimeByte |= the_item.TuesdayCheck * 0x04;
		dayTimeByte |= the_item.WednesdayCheck * 0x08;
		dayTimeByte |= the_item.ThursdayCheck * 0x10;
		dayTimeByte |= the_item.FridayCheck * 0x20;
		dayTimeByte |= the_item.SaturdayCheck * 0x40;

		// Byte for byte the same enabled packet as sendTiming.
		temp = new byte[] { (byte) 0x01, timeType, BleUtils.toByteValue(the_item.hour),
				BleUtils.toByteValue(the_item.minute), BleUtils.toByteValue(0), BleUtils.toByteValue(dayTimeByte),
				timeType, BleUtils.toByteValue(the_item.color_G), // 这里是绿色在前
				BleUtils.toByteValue(the_item.color_B), BleUtils.toByteValue(the_item.color_R),
				BleUtils.toByteValue(the_item.color_W), BleUtils.toByteValue(the_item.shade),
				BleUtils.toByteValue(the_item.alarmSwitch) };
		blecharacteristic.setValue(temp);
		bluetoothGatt.writeCharacteristic(blecharacteristic);
	}

	/**
	 * 对当前所操作的外设写入定时器
	 * 
	 * @param bluetoothGatt
	 *            通信
	 * @param blecharacteristic
	 *            写入的特征值
	 */
	public static void writeTimingPair(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic blecharacteristic) {
		// Nothing is written when the Bluetooth service is missing, even though the writes below
		// go through the given gatt rather than the service.
		if (BleUtils.isBluetoothServiceNull())
			return;
		String macAddress = bluetoothGatt.getDevice().getAddress();
		// If no type 1 record comes back as null, writeTiming sends the cancel packet for that
		// type.
		Timing open_item = TimingDao.find(new Timing(macAddress, 1));// 读取该外设类型1的定时设置
		writeTiming((byte) 1, macAddress, open_item, bluetoothGatt, blecharacteristic);
		// Both writes reuse one characteristic, whose value the second setValue overwrites; the
		// 300 ms pause gives the first GATT write time to finish, since Android runs only one
		// pending GATT operation at a time.
		BleUtils.sleepQuietly(300);
		Timing off_item = TimingDao.find(new Timing(macAddress, 0));// 读取该外设类型0的定时设置
		writeTiming((byte) 0, macAddress, off_item, bluetoothGatt, blecharacteristic);
	}
}
