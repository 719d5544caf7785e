/*
 * Runs on API18Service's executor. It walks the gattMap entries through the iterator it was given,
 * and for each GATT whose device address is in addresses it sets the data on the characteristic at
 * index and writes it. Addresses without a stored GATT get nothing; for example, addresses {A, C}
 * with stored devices A and B write only to A.
 */
package com.fenlaza.jts.services;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

class WriteCharacteristicTask implements Runnable{

    final API18Service service;
    /**
     * Used up by one run; a new send needs a new iterator from gattMap.
     */
    final Iterator iterator;
    final HashSet addresses;
    final int index;
    final byte[] data;

    WriteCharacteristicTask(API18Service service, Iterator iterator, HashSet addresses, int index, byte[] data) {
        this.service = service;
        this.iterator = iterator;
        this.addresses = addresses;
        this.index = index;
        this.data = data;
    }

    public void run() {
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            BluetoothGatt bluetoothGatt = (BluetoothGatt) entry.getKey();
            String address = bluetoothGatt.getDevice().getAddress();
            //发送时判断,用户勾选发送目标
            if (addresses.contains(address)) {
                // The list stored by setupCharacteristics is an ArrayList, and index must be
                // between 0 and 4.
                ArrayList characteristics = (ArrayList) entry.getValue();
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) characteristics
                        .get(index);
                characteristic.setValue(data);
                bluetoothGatt.writeCharacteristic(characteristic);
            }

        }
    }
}
