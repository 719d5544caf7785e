/*
 * Applies the speed bar only when a drag ends: speedLevel becomes progress plus one, e.g. progress
 * 0 gives 1, and the resend timer restarts to send it at once.
 */
package com.fenlaza.jts.ui;

import android.widget.SeekBar;

class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
  final ScenarioFragment fragment;

  SpeedSeekListener(ScenarioFragment fragment) {
    this.fragment = fragment;
  }

  public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

  }

  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  public void onStopTrackingTouch(SeekBar seekBar) {
    fragment.speedLevel = seekBar.getProgress() + 1;
    fragment.restartResendTimer();
  }
}
