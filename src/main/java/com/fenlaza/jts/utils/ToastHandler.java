/*
 * Shows as a toast the "toastStr" string carried in a message's data bundle, using the checker's
 * context, on the thread whose looper the handler was created on.
 */
package com.fenlaza.jts.utils;

import android.os.Handler;
import android.os.Message;

class ToastHandler extends Handler {
	final UpdateChecker checker;

	ToastHandler(UpdateChecker checker) { this.checker = checker; }
	
	@Override
	public void handleMessage(Message msg) {
		String toastStr = (String) msg.getData().get("toastStr");
		UiUtils.showToast(checker.context, toastStr);
		super.handleMessage(msg);
	}
}
