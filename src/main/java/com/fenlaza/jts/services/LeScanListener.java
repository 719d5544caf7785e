/*
 * Scan callback given to startLeScan and stopLeScan. It broadcasts code 0 for a device whose name
 * contains "JTS", at most once per address until scannedAddresses is cleared.
 */
package com.fenlaza.jts.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.fenlaza.jts.utils.BroadcastSender;
import com.fenlaza.jts.utils.UiUtils;

/**
 * 开启扫描
 * 外围设备方法回调
 */
class LeScanListener implements BluetoothAdapter.LeScanCallback {

    final API18Service service;

    LeScanListener(API18Service service) {
        this.service = service;
    }

    /**
     * Each address with "JTS" in its name is reported only once until scannedAddresses is
     * cleared.
     */
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        String name = null;
        UiUtils.logInfo("外围设备->mac地址:%s;名称:%s", bluetoothDevice.getAddress(),
                bluetoothDevice.getName());
        // A null name becomes "", so the contains check below cannot throw and unnamed devices are
        // filtered out.
        name = bluetoothDevice.getName() == null ? "" : bluetoothDevice.getName();
        //筛选掉重复的设备
        if (!service.scannedAddresses.contains(bluetoothDevice.getAddress()) && name.contains("JTS")) {
            service.scannedAddresses.add(bluetoothDevice.getAddress());
            BroadcastSender.sendDeviceEnum(service, bluetoothDevice, 0);
        }
    }
}
