/*
 * Runnable that GattCallback posts to TaskHandler; it broadcasts switch status 0 through the
 * callback's service.
 */
package com.fenlaza.jts.services;

import com.fenlaza.jts.utils.BroadcastSender;

class BroadcastTask implements Runnable{

    final GattCallback owner;

    BroadcastTask(GattCallback owner) {
        this.owner = owner;
    }

    public void run() {
        BroadcastSender.sendSwitchStatus(owner.service, 0);
    }
}
