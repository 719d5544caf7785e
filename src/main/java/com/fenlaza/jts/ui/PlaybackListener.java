/*
 * On a track selection, shows that track. If the service's current index is not -1, it also
 * resumes playback and restarts the timers.
 */
package com.fenlaza.jts.ui;

import com.fenlaza.jts.ui.listener.SelectionListener;

class PlaybackListener implements SelectionListener {
    final MusicPlayerFragment owner;

    PlaybackListener(MusicPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onSelected(int position) {
        owner.playAt(position);
        if (owner.musicService.getCurrentIndex() != -1) {
            owner.resumePlayback();
        }
    }
}
