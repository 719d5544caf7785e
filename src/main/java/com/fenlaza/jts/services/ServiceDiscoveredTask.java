/*
 * Runnable posted by GattCallback after successful discovery; it runs setupCharacteristics for the
 * gatt in a TaskHandler task.
 */
package com.fenlaza.jts.services;

import android.bluetooth.BluetoothGatt;

class ServiceDiscoveredTask implements Runnable {

    final GattCallback owner;
    final BluetoothGatt gatt;

    ServiceDiscoveredTask(GattCallback owner, BluetoothGatt gatt) {
        this.owner = owner;
        this.gatt = gatt;
    }

    public void run() {
        owner.service.setupCharacteristics(gatt);
    }
}
