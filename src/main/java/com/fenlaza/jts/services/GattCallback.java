/*
 * Receives GATT events for every connection that API18Service opens. On connect it waits 200 ms,
 * then starts discovery; any other new state broadcasts code 2 for the device. Successful
 * discovery posts ServiceDiscoveredTask to TaskHandler so the characteristics are stored, and
 * broadcasts code 1. A notification equal to Commands.SWITCH_RESPONSE posts BroadcastTask.
 */
package com.fenlaza.jts.services;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.fenlaza.jts.protocol.Commands;
import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.utils.BroadcastSender;
import com.fenlaza.jts.utils.TaskHandler;
import com.fenlaza.jts.utils.UiUtils;

import java.util.Arrays;

class GattCallback extends BluetoothGattCallback {

    final API18Service service;

    GattCallback(API18Service service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        UiUtils.logInfo("onConnectionStateChange status:%s newState:%s",
                status, newState);
        //连接成功
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            //连接上之后延迟200毫秒就进行服务开始发现
            BleUtils.sleepQuietly(200);
            service.startServiceDiscovery(gatt);
        } else {
            //断开
            BroadcastSender.sendDeviceEnum(service, gatt.getDevice(), 2);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failed discovery produces no broadcast and no map entry, so the device stays connected
        // but sends skip it.
        if (status == BluetoothGatt.GATT_SUCCESS) {//服务发现成功
            UiUtils.logInfo("成功发现服务...mac地址:%s", gatt.getDevice().getAddress());
            //将服务与特征值添加到map
            TaskHandler.instance.post(new ServiceDiscoveredTask(this, gatt));
            //发送广播,告诉栈已连接
            BroadcastSender.sendDeviceEnum(service, gatt.getDevice(), 1);
        }
    }


    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }


    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Arrays.equals needs the same length and the same bytes; a longer or partial value does
        // not match.
        if (Arrays.equals(characteristic.getValue(), Commands.SWITCH_RESPONSE)) {
            UiUtils.logInfo("发广播");
            TaskHandler.instance.post(new BroadcastTask(this));
        }
        UiUtils.logInfo("回调onCharacteristicChanged()->uuid:%s; value:%s", characteristic.getUuid(),
                BleUtils.bytesToHex(characteristic.getValue()));
    }

}
