/*
 * Reports the speed only when the user lifts off the seek bar and ignores progress changes during
 * a drag.
 */
package com.fenlaza.jts.dialog;

import android.widget.SeekBar;

import com.fenlaza.jts.ui.R;

class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SpeedDialog dialog;

	SpeedSeekListener(SpeedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.sb_speed:
			// Progress is converted back to speed as max minus progress, so max 500 and progress
			// 380 deliver 120.
			this.dialog.listener.onSpeedChanged(seekBar.getMax() - seekBar.getProgress());
			break;
		}
	}
}
