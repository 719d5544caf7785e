/*
 * Confirm handler for the exit dialog of DeviceSettingFragment: any confirmation, whatever the
 * Integer argument, calls BleUtils.stopApp.
 */
package com.fenlaza.jts.ui;

import com.fenlaza.jts.dialog.ConfirmCallback;
import com.fenlaza.jts.utils.BleUtils;

class ExitConfirmCallback implements ConfirmCallback {
  final DeviceSettingFragment fragment;

  ExitConfirmCallback(DeviceSettingFragment fragment) {
    this.fragment = fragment;
  }

  public void onConfirm(Integer i) {
    BleUtils.stopApp();
  }
}
