/*
 * Runnable posted by the tab activity that sets the shared Bluetooth service's scanning flag to
 * true.
 */
package com.fenlaza.jts.ui;

import com.fenlaza.jts.services.BaseService;

class ScanStartRunnable implements Runnable {
    final TabGroupManagerActivity activity;

    ScanStartRunnable(TabGroupManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BaseService.service.setScanning(true);
    }
}
