/*
 * Dismisses the ConfirmDialog it was built with when that dialog's negative button is pressed,
 * ignoring the which argument.
 */
package com.fenlaza.jts.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialog dialog;

	CancelClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		this.dialog.dismiss();
	}
}
