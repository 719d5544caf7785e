/*
 * Handles the positive button of a ConfirmDialog by passing the dialog's stored value to its
 * callback; this listener itself never calls dismiss.
 */
package com.fenlaza.jts.dialog;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialog dialog;

	ConfirmClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		this.dialog.callback.onConfirm(this.dialog.value);
	}
}
