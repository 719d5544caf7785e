/*
 * On a long press, sets the editName flag of the device at a fixed list position, refreshes the
 * list and opens a rename dialog whose result goes to a NameChangeCallback.
 */
package com.fenlaza.jts.ui;

import android.text.TextUtils;
import android.view.View;

import com.fenlaza.jts.dialog.RenameDialog;
import com.fenlaza.jts.model.Device;

class DeviceLongClickListener implements View.OnLongClickListener {
    final TabGroupManagerActivity activity;

    private int position;

    public DeviceLongClickListener(TabGroupManagerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        Device device = (Device) activity.devices.get(this.position);

        device.editName = 1;
        this.activity.deviceAdapter.notifyDataSetChanged();

        // Prefill example: name "Lamp" with address "AA:BB" gives "Lamp<->AA:BB"; a custom name,
        // if set, replaces this text.
        String text = TextUtils.isEmpty(device.deviceName) ? device.deviceAddress : String.format("%s<->%s", device.deviceName, device.deviceAddress);
        String name = TextUtils.isEmpty(device.customName) ? text : device.customName;
        RenameDialog dialog = new RenameDialog(this.activity, new NameChangeCallback(this.activity), this.position, name);
        dialog.show();

        // Returning true consumes the long press.
        return true;
    }
}
