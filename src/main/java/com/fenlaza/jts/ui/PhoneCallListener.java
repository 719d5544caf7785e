/*
 * Pauses playback when the phone rings and resumes it when the call state returns to idle. It
 * resumes only if a call paused it, and that flag is shared with CallStateReceiver. An outgoing
 * call goes straight to off-hook, which changes nothing, so playback is not paused for it.
 */
package com.fenlaza.jts.ui;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PhoneCallListener extends PhoneStateListener {
    final MusicPlayerFragment owner;

    PhoneCallListener(MusicPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // Exceptions from the service are printed and swallowed, so none escapes the
                // telephony callback.
                try {
                    if (owner.musicService.isPlaying()) {
                        owner.pausePlayback();
                        owner.pausedByCall = true;
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case TelephonyManager.CALL_STATE_OFFHOOK:
                return;
            case TelephonyManager.CALL_STATE_IDLE:
                try {
                    if (owner.pausedByCall && !owner.musicService.isPlaying()) {
                        owner.resumePlayback();
                        owner.pausedByCall = false;
                        return;
                    }
                    return;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
