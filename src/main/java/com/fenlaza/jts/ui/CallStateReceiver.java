/*
 * Pauses and resumes the player on call-state broadcasts, read from the integer extra callStatus.
 * A value of 1 pauses if playing and sets pausedByCall. A value of 0 resumes only if that flag is
 * set and nothing is playing. Any other value, including -1 for a missing extra, does nothing.
 */
package com.fenlaza.jts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CallStateReceiver extends BroadcastReceiver {
    final MusicPlayerFragment owner;

    CallStateReceiver(MusicPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra("callStatus", -1)) {
            case 0:
                if (owner.pausedByCall && !owner.musicService.isPlaying()) {
                    owner.resumePlayback();
                    owner.pausedByCall = false;
                    return;
                }
                return;
            case 1:
                if (owner.musicService.isPlaying()) {
                    owner.pausePlayback();
                    owner.pausedByCall = true;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
