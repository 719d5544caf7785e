package com.fenlaza.jts.ui;

/**
 * Posts the current track duration to playbackHandler as message 3.
 */
class ProgressUpdater implements Runnable {
    final MusicPlayerFragment owner;

    ProgressUpdater(MusicPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        owner.playbackHandler.sendMessage(owner.playbackHandler.obtainMessage(3, Integer.valueOf(owner.musicService.getDuration())));
    }
}
