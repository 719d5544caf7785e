/*
 * Applies a name from the rename dialog to the device at the given list position, stores it in the
 * database by device address, and refreshes the list.
 */
package com.fenlaza.jts.ui;

import com.fenlaza.jts.db.DeviceDao;
import com.fenlaza.jts.dialog.RenameCallback;
import com.fenlaza.jts.model.Device;

class NameChangeCallback implements RenameCallback {
    final TabGroupManagerActivity activity;

    NameChangeCallback(TabGroupManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRename(int position, String newName) {
        Device device = (Device) this.activity.devices.get(position);
        device.customName = newName;

        DeviceDao.updateCustomName(newName, device.deviceAddress);
        this.activity.deviceAdapter.notifyDataSetChanged();
    }
}
