/*
 * Acts only when the user releases the slider, so dragging alone sends nothing. On release it
 * recomputes gradualValue with the same inverted formula bindViews uses and sends the gradual
 * frame again.
 */
package com.fenlaza.jts.ui;

import android.widget.SeekBar;

import com.fenlaza.jts.utils.BleUtils;

class GradualSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ColorFragment fragment;

	GradualSeekListener(ColorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		fragment.gradualValue = BleUtils.toByte(seekBar.getMax()
				- seekBar.getProgress() + 1);
		fragment.startGradual();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}
}
