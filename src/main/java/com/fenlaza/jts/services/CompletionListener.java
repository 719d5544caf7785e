/*
 * Picks the next track when one ends, according to MusicPlayService.loopMode: the next in order, a
 * random one, or the same one again. Any other mode value leaves playback stopped.
 */
package com.fenlaza.jts.services;

import android.media.MediaPlayer;

import com.fenlaza.jts.utils.UiUtils;

class CompletionListener implements MediaPlayer.OnCompletionListener{

    final MusicPlayService service;

    CompletionListener(MusicPlayService service) {
        this.service = service;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        UiUtils.logInfo("一曲播放完了,musicLoopMode:%d", service.loopMode);
        //1: 顺序播放, 3: 随机播放, 2: 单曲循环
        if (service.loopMode == 1) {
            service.playNext();
        } else if (service.loopMode == 3) {
            service.playIndex(service.randomIndex());
        } else if (service.loopMode == 2) {
            // playIndex resets and prepares the player again, so the track restarts from the
            // beginning.
            service.playIndex(service.currentIndex);
        }
    }
}
