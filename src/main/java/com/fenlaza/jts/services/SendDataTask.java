/*
 * Runnable carried by BaseService.postSend's delayed message. It writes its bytes to the call
 * characteristic of the devices selected in TabGroupManagerActivity.instance, read at the moment
 * it runs.
 */
package com.fenlaza.jts.services;

import com.fenlaza.jts.ui.TabGroupManagerActivity;

class SendDataTask implements Runnable {

    final BaseService owner;
    final byte[] data;

    SendDataTask(BaseService owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    public void run() {
        owner.relayCall(data, TabGroupManagerActivity.instance.selectedAddresses);
    }
}
