/*
 * Applies the fragment's background results on the handler's thread, keyed by message.what. Code 1
 * appends tracks, MSG_PLAYLIST_LOADED gives the list to the service and plays track 0, code 3 sets
 * the bar maximum and total time, code 4 sets the position, and code 2 sends the flicker colour.
 */
package com.fenlaza.jts.ui;

import android.os.Handler;
import android.os.Message;

import com.fenlaza.jts.R;

import java.util.ArrayList;

// event handler for playback events.
class PlaybackHandler extends Handler {
    final MusicPlayerFragment owner;

    PlaybackHandler(MusicPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void dispatchMessage(Message message) {
        switch (message.what) {
            default:
                return;
            case 1:
                owner.musicList.addAll((ArrayList) message.obj);
                return;
            case MusicPlayerFragment.MSG_PLAYLIST_LOADED:
                owner.musicService.setMusicList(owner.musicList);
                owner.playFromStart();
                return;
            case 3:
                int i = ((Integer) message.obj).intValue();
                owner.progressBar.setMax(i);
                owner.currentTimeText.setText(R.string.default_timer);
                owner.totalTimeText.setText(owner.formatTime(i));
                return;
            case 4:
                i = ((Integer) message.obj).intValue();
                owner.progressBar.setProgress(i);
                owner.currentTimeText.setText(owner.formatTime(i));
                return;
            case 2:
                // The colour is sent only with flicker on and a period below 495 ms; otherwise the
                // tick is dropped.
                if (owner.flickerEnabled) {
                    if (owner.flickerPeriod < 495) {
                        owner.sendBytes(owner.rgbBytes);
                        return;
                    }
                }
        }
    }
}
