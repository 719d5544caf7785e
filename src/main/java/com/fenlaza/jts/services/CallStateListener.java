/*
 * Watches phone call state. It acts only when the SP_CALL_REMINDER preference is on (the default)
 * and TabGroupManagerActivity.instance exists. Each state change is broadcast; ringing and idle
 * also queue a delayed write of a call command to the selected devices. Any exception is caught
 * and printed, so it does not reach the telephony callback.
 */
package com.fenlaza.jts.services;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenlaza.jts.protocol.Commands;
import com.fenlaza.jts.ui.TabGroupManagerActivity;
import com.fenlaza.jts.utils.BroadcastSender;

final class CallStateListener extends PhoneStateListener {

    final BaseService service;

    CallStateListener(BaseService service) {
        this.service = service;
    }

    public void onCallStateChanged(int state, String incommingNumber) {
        try {
            // Defaults to true when the preference has never been saved.
            boolean needReminder = service.preferences.getBoolean("SP_CALL_REMINDER", true);
            if (needReminder && TabGroupManagerActivity.instance != null) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        BroadcastSender.sendCallStatus(service, 0);
                        //挂断的延时消息
                        service.postSend(369369858, Commands.CALL_IDLE);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        BroadcastSender.sendCallStatus(service, 1);
                        //来电的延时消息
                        service.postSend(369369857, Commands.INCOMING_CALL);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Off-hook is only broadcast; nothing is written to the devices.
                        BroadcastSender.sendCallStatus(service, 2);
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
