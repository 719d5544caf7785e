/*
 * Runnable carried by the delayed scan-stop message. It stops the scan with the callback that
 * started it, broadcasts code 4, and clears scanning so setScanning(true) can start a fresh scan.
 */
package com.fenlaza.jts.services;

import com.fenlaza.jts.utils.BroadcastSender;

class StopScanTask implements Runnable{

    final API18Service service;
    StopScanTask(API18Service service) {
        this.service = service;
    }

    public void run() {
        service.bluetoothAdapter.stopLeScan(service.leScanCallback);
        //停止扫描之后发送广播
        BroadcastSender.sendEnum(service, 4);
        service.scanning = false;
    }
}
