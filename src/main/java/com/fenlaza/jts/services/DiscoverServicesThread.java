/*
 * Thread that calls discoverServices on one GATT for API18Service.startServiceDiscovery; the
 * outcome arrives in GattCallback.onServicesDiscovered.
 */
package com.fenlaza.jts.services;

import android.bluetooth.BluetoothGatt;

class DiscoverServicesThread extends Thread {

    final API18Service service;
    final BluetoothGatt gatt;

    DiscoverServicesThread(API18Service service, BluetoothGatt gatt) {
        this.service = service;
        this.gatt = gatt;
    }

    public void run() {
        gatt.discoverServices();
    }
}
