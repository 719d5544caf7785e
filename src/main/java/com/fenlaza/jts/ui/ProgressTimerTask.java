/*
 * Runs each second on the progress Timer thread and posts the service position as message 4 for
 * the seek bar.
 */
package com.fenlaza.jts.ui;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final MusicPlayerFragment owner;

    ProgressTimerTask(MusicPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        owner.playbackHandler.sendMessage(owner.playbackHandler.obtainMessage(4, Integer.valueOf(owner.musicService.getPosition())));
    }
}
