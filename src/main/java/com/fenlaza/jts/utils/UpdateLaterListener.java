/*
 * Dismisses the update dialog; the clicked DialogInterface parameter shadows the field of the same
 * name.
 */
package com.fenlaza.jts.utils;

import android.content.DialogInterface;

class UpdateLaterListener implements DialogInterface.OnClickListener {
	final UpdateDialog dialog;

	UpdateLaterListener(UpdateDialog ud) { dialog = ud; }

	@Override
	public void onClick(DialogInterface dialog, int arg1) {// 默认为取消按钮

			dialog.dismiss();// 关闭提示界面
	}
}
