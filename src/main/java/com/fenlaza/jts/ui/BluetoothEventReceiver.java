/*
 * Reacts to broadcasts that carry an integer "enumBroadcastValue" by updating the tab activity's
 * device list, its set of selected addresses and its select-all label. Codes 0 to 2 carry a
 * Bluetooth device: 0 lists a found device, saving it to the database first if it is unknown; 1
 * and 2 mark a device connected or disconnected and, during a select-all run, let the activity
 * step to the next device. Code 3 rescans and reloads connected devices, code 4 only closes the
 * progress dialog, and any other code does nothing.
 */
package com.fenlaza.jts.ui;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlaza.jts.db.DeviceDao;
import com.fenlaza.jts.model.Device;
import com.fenlaza.jts.utils.UiUtils;

class BluetoothEventReceiver extends BroadcastReceiver {
    final TabGroupManagerActivity activity;

    BluetoothEventReceiver(TabGroupManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, the same as the device-found code.
        int value = intent.getIntExtra("enumBroadcastValue", 0);

        switch (value) {
            case 0:
                BluetoothDevice device = intent.getParcelableExtra("device");

                if (device == null) {
                    break;
                }

                Device model = DeviceDao.findByAddress(device.getAddress());

                if (model == null) {
                    model = new Device();
                    model.deviceAddress = device.getAddress();
                    model.deviceName = device.getName();

                    DeviceDao.insert(model);
                }

                // The membership check uses Device.equals, so whether a freshly loaded record
                // matches one already listed depends on how Device defines equality.
                if (!this.activity.devices.contains(model)) {
                    this.activity.devices.add(model);
                    this.activity.deviceAdapter.notifyDataSetChanged();
                }

                UiUtils.dismissProgress(this.activity);
                break;
            case 1:
                BluetoothDevice connectedDevice = intent.getParcelableExtra("device");

                if (connectedDevice == null) {
                    break;
                }

                // A device missing from the database leaves connectedModel null; its address is
                // still selected.
                Device connectedModel = DeviceDao.findByAddress(connectedDevice.getAddress());

                int idx = this.activity.devices.indexOf(connectedModel);

                // When the device is already listed, the listed object gets the new status rather
                // than connectedModel, since the two may be separate instances.
                if (connectedModel != null) {
                    if (idx != -1) {
                        ((Device) this.activity.devices.get(idx)).status = 1;
                    } else {
                        connectedModel.status = 1;
                        this.activity.devices.add(connectedModel);
                    }
                }

                // The address is added to the selection even when no database record was found.
                this.activity.selectedAddresses.add(connectedDevice.getAddress());
                this.activity.deviceAdapter.notifyDataSetChanged();

                if (this.activity.selectingAll) {
                    // During a select-all run, connectNext continues from this device's position
                    // in the list; a null model is passed on as null.
                    this.activity.connectNext(connectedModel);
                }

                // Only the counts are compared: 3 selected addresses against 3 listed devices
                // flips the label to unselect-all.
                if (this.activity.selectedAddresses.size() == this.activity.devices.size()) {
                    this.activity.selectAllView.setText(R.string.unselect_all);
                    this.activity.selectAllView.setSelected(true);
                }

                // Outside a select-all run the dialog closes after each single connect; during a
                // run, connectNext closes it after the last device.
                if (!this.activity.selectingAll) {
                    UiUtils.dismissProgress(this.activity);
                }

                break;

            case 2:
                BluetoothDevice disconnectedDevice = intent.getParcelableExtra("device");

                if (disconnectedDevice == null) {
                    break;
                }

                // Same rule as the connect case: an address missing from the database leaves
                // disconnectedModel null.
                Device disconnectedModel = DeviceDao.findByAddress(disconnectedDevice.getAddress());

                int index = this.activity.devices.indexOf(disconnectedModel);

                if (disconnectedModel != null && index != -1) {
                    ((Device) this.activity.devices.get(index)).status = 2;
                }

                this.activity.selectedAddresses.remove(disconnectedDevice.getAddress());
                this.activity.deviceAdapter.notifyDataSetChanged();

                if (this.activity.selectingAll) {
                    this.activity.connectNext(disconnectedModel);
                }

                // The label returns to select-all only once no address remains selected.
                if (this.activity.selectedAddresses.size() == 0) {
                    this.activity.selectAllView.setText(R.string.select_all);
                    this.activity.selectAllView.setSelected(false);
                }

                if (!this.activity.selectingAll) {
                    UiUtils.dismissProgress(this.activity);
                }

                break;
            case 3:
                // scanDevices drops disconnected entries and starts a scan, then
                // loadBluetoothDevices adds back the devices the service reports as connected.
                this.activity.scanDevices();
                this.activity.loadBluetoothDevices();
                break;
            case 4:
                UiUtils.dismissProgress(this.activity);
                break;

        }
    }
}
