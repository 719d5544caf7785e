/*
 * Applies the brightness bar only when a drag ends: brightnessLevel becomes progress plus one, and
 * the resend timer restarts so the new level goes out at once.
 */
package com.fenlaza.jts.ui;

import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
  final ScenarioFragment fragment;

  BrightnessSeekListener(ScenarioFragment fragment) {
    this.fragment = fragment;
  }

  public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
  }

  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  public void onStopTrackingTouch(SeekBar seekBar) {
    fragment.brightnessLevel = seekBar.getProgress() + 1;
    fragment.restartResendTimer();
  }
}
