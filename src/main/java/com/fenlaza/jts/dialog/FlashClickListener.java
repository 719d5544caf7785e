/*
 * Forwards clicks on the flash icon to SpeedDialog.toggleFlash.
 */
package com.fenlaza.jts.dialog;

import android.view.View;

class FlashClickListener implements View.OnClickListener {
	final SpeedDialog dialog;

	FlashClickListener(SpeedDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.toggleFlash();
	}
}
