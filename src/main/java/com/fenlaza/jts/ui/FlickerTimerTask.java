/*
 * Runs on each flicker Timer tick. It starts a thread that either advances the gradient or picks a
 * random colour, then asks playbackHandler to send rgbBytes as message 2.
 */
package com.fenlaza.jts.ui;

import java.util.TimerTask;

class FlickerTimerTask extends TimerTask {
    final MusicPlayerFragment owner;

    FlickerTimerTask(MusicPlayerFragment musicPlayerFragment) {
        owner = musicPlayerFragment;
    }

    @Override
    public final void run() {
        if (owner.flickerPeriod > 250) {
            new FlickerComputeThread(this).start();
        } else if (owner.flickerPeriod <= 250) {
            new FlickerColorThread(this).start();
        }
        // The message is sent without waiting for the started thread, so the colour sent may be
        // one computed on an earlier tick.
        owner.playbackHandler.sendMessage(owner.playbackHandler.obtainMessage(2));
    }
}
