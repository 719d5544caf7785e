/*
 * Runnable posted by setupCharacteristics once a device is stored. It writes the time setting to
 * the time characteristic, waits 300 ms, then writes the timing pair to the timing characteristic,
 * both on the same GATT client.
 */
package com.fenlaza.jts.services;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.utils.TimeSender;
import com.fenlaza.jts.utils.TimingSender;

class SetupCharacteristicsTask implements Runnable{

    final API18Service service;
    final BluetoothGatt gatt;
    final BluetoothGattCharacteristic timeCharacteristic;
    final BluetoothGattCharacteristic timingCharacteristic;

    SetupCharacteristicsTask(API18Service service, BluetoothGatt gatt, BluetoothGattCharacteristic timeCharacteristic, BluetoothGattCharacteristic timingCharacteristic) {
        this.service = service;
        this.gatt = gatt;
        this.timeCharacteristic = timeCharacteristic;
        this.timingCharacteristic = timingCharacteristic;
    }

    public void run() {
        //连接成功之后进行时间设置，后不久进行定时配对
        TimeSender.writeTimeSetting(gatt, this.timeCharacteristic);
        // Gives the first write time to finish before the second is issued, and blocks the thread
        // running this task for that time.
        BleUtils.sleepQuietly(300);
        TimingSender.writeTimingPair(gatt, this.timingCharacteristic);
    }
}
