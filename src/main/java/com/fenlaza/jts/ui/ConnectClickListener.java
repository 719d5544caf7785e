package com.fenlaza.jts.ui;

import android.view.View;

import com.fenlaza.jts.model.Device;

/**
 * Holds the list position and device, and passes them to connectOrDisconnect when clicked.
 */
class ConnectClickListener implements View.OnClickListener {
    final TabGroupManagerActivity activity;

    /**
     * Taken as an action code by connectOrDisconnect: 1 connects, 2 disconnects.
     */
    int position;
    Device device;

    public ConnectClickListener(TabGroupManagerActivity activity, int position, Device device) {
        this.activity = activity;
        this.position = position;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        this.activity.connectOrDisconnect(this.position, this.device);
    }
}
