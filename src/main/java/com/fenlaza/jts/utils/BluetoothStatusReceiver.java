/*
 * Responds to Bluetooth adapter state broadcasts by stopping the running BLE service. Then, while
 * the tab activity exists, it starts API18Service again when Bluetooth turns on, or shows a toast
 * and clears the device list when Bluetooth turns off.
 */
package com.fenlaza.jts.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlaza.jts.services.API18Service;
import com.fenlaza.jts.services.BaseService;
import com.fenlaza.jts.ui.R;
import com.fenlaza.jts.ui.TabGroupManagerActivity;

public class BluetoothStatusReceiver extends BroadcastReceiver {
    private void startBleService(Context context) {
        Intent intent = new Intent(context, API18Service.class);
        context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        // The service is stopped for every state, including intermediate ones and the -1 default
        // used when the extra is absent; only STATE_ON starts it again.
        if (!BleUtils.isBluetoothServiceNull()) {
            BaseService.service.stopSelf();
        }
        // Without a live tab activity nothing is restarted or cleared.
        if (TabGroupManagerActivity.instance != null) {
            if (state == BluetoothAdapter.STATE_ON) {
                startBleService(context);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                UiUtils.showToast(context, context.getString(R.string.close_ble_notice));
                TabGroupManagerActivity.instance.clearDevices();
            }
        }
    }
}
