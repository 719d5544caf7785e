package com.fenlaza.jts.ui;

/**
 * Posts the current track duration to handler2 as message 3.
 */
class ProgressUpdater implements Runnable {
    final MusicPlayerFragment owner;

    ProgressUpdater(MusicPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        owner.handler2.sendMessage(owner.handler2.obtainMessage(3, Integer.valueOf(owner.musicService.getDuration())));
    }
}
