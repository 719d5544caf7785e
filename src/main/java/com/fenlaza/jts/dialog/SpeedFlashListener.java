/*
 * Receives SpeedDialog events: the new flash state after each toggle and the speed when a seek-bar
 * drag ends.
 */
package com.fenlaza.jts.dialog;

public interface SpeedFlashListener {
	void onFlashToggled(boolean flash);

	void onSpeedChanged(int speed);
}
