/*
 * Runnable that asks the shared BaseService instance to disconnect one device address;
 * BaseService.service must be set when it runs.
 */
package com.fenlaza.jts.ui;

import com.fenlaza.jts.services.BaseService;

class DisconnectRunnable implements Runnable {
    final TabGroupManagerActivity activity;
    final String address;

    DisconnectRunnable(TabGroupManagerActivity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void run() {
        BaseService.service.disconnect(address);
    }
}
