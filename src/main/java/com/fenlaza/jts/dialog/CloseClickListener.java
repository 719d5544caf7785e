/*
 * Dismisses the owning SpeedDialog when the close view it is attached to is clicked.
 */
package com.fenlaza.jts.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final SpeedDialog dialog;

	CloseClickListener(SpeedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
