/*
 * Sends app-wide broadcasts that each carry a single int value under an action from Commands.
 * Receivers must read the same extra keys used here. sendEnum and sendDeviceEnum share one action
 * and one value key, and differ only by the device extra.
 */
package com.fenlaza.jts.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.fenlaza.jts.protocol.Commands;

public class BroadcastSender {
    public static void sendEnum(Context context, int enumValue) {
        Intent mIntent = new Intent();
        mIntent.setAction(Commands.ACTION_ENUM_BROADCAST);
        mIntent.putExtra("enumBroadcastValue", enumValue);
        context.sendBroadcast(mIntent);
    }

    public static void sendDeviceEnum(Context context, BluetoothDevice device, int enumValue) {
        Intent mIntent = new Intent();
        mIntent.setAction(Commands.ACTION_ENUM_BROADCAST);
        // BluetoothDevice is Parcelable, so receivers read it with getParcelableExtra("device");
        // broadcasts from sendEnum lack this extra.
        mIntent.putExtra("device", device);
        mIntent.putExtra("enumBroadcastValue", enumValue);
        context.sendBroadcast(mIntent);
    }

    public static void sendSwitchStatus(Context context, int status) {
        Intent callIntent = new Intent();
        callIntent.setAction(Commands.ACTION_SWITCH_STATUS);
        callIntent.putExtra("switchStatus", status);
        context.sendBroadcast(callIntent);
    }

    public static void sendCallStatus(Context context, int status) {
        Intent callIntent = new Intent();
        callIntent.setAction(Commands.ACTION_CALL_STATUS);
        callIntent.putExtra("callStatus", status);
        context.sendBroadcast(callIntent);
    }
}
