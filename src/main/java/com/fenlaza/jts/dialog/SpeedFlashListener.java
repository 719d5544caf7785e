package com.fenlaza.jts.dialog;

/**
 * Speed values are reported already converted back from the inverted slider.
 */
public abstract interface SpeedFlashListener {
	public abstract void onFlashToggled(boolean flash);

	public abstract void onSpeedChanged(int speed);
}
