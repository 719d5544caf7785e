/*
 * Seeks only when the user lets go of the bar; progress changes, including those set by message 4,
 * do nothing.
 */
package com.fenlaza.jts.ui;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MusicPlayerFragment owner;

    SeekBarListener(MusicPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean flag) {

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
        // Progress is in ms, since message 3 set the maximum to the duration.
        owner.musicService.seekTo(seekbar.getProgress());
    }
}
