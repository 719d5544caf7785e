package com.fenlaza.jts.ui;

import android.provider.MediaStore;

/**
 * Scans external audio off the UI thread; the results come back through playbackHandler.
 */
class MediaScanThread extends Thread {
    final MusicPlayerFragment owner;

    MediaScanThread(MusicPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        owner.loadMusicFromUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }
}
