package com.fenlaza.jts.ui;

import android.telephony.PhoneStateListener;

/**
 * Phone state listener: ringing (1) pauses and sets pausedByCall, idle (0) resumes only when a
 * call caused the pause, and off-hook (2) does nothing.
 */
final class PhoneCallListener extends PhoneStateListener {
    final MusicPlayerFragment owner;

    PhoneCallListener(MusicPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onCallStateChanged(int state, String s) {
        switch (state) {
            case 1:
                // Exceptions are caught and logged, so a failure here never reaches the telephony
                // callback.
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
            case 2:
                return;
            case 0:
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
