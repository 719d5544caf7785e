/*
 * Calls onShake on the fragment for message 352655361 and ignores every other message code;
 * startShakeSensing passes it to ShakeDetector.
 */
package com.fenlaza.jts.ui;

import android.os.Handler;
import android.os.Message;

class ShakeHandler extends Handler {
	final ShakeBaseFragment fragment;

	ShakeHandler(ShakeBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 352655361:
			fragment.onShake();
			break;
		default:
			break;
		}
	}
}
