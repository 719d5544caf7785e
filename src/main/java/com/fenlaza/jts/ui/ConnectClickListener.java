package com.fenlaza.jts.ui;

import android.view.View;

import com.fenlaza.jts.model.Device;

/**
 * Holds the action code and device, and passes them to connectOrDisconnect when clicked.
 */
class ConnectClickListener implements View.OnClickListener {
    final TabGroupManagerActivity activity;

    /**
     * Taken as an action code by connectOrDisconnect: 1 connects, 2 disconnects.
     */
    int action;
    Device device;

    public ConnectClickListener(TabGroupManagerActivity activity, int action, Device device) {
        this.activity = activity;
        this.action = action;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        this.activity.connectOrDisconnect(this.action, this.device);
    }
}
