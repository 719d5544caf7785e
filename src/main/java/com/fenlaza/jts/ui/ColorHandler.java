/*
 * Applies color messages to its ColorFragment on the looper of the thread that builds the
 * fragment. Message 332547 stores an Integer color as currentColor and starts a gradual frame.
 * Message 1316 writes a preset color into colorBytes and sends it. Message 332545 clears the item
 * selection.
 */
package com.fenlaza.jts.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.fenlaza.jts.utils.BleUtils;

class ColorHandler extends Handler {
	final ColorFragment fragment;

	ColorHandler(ColorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 332547:
			fragment.currentColor = (Integer) msg.obj;
			fragment.setTextColors(fragment.currentColor);
			fragment.startGradual();
			break;
		case 1316:
			int tableColor = (Integer) msg.obj;
			fragment.setTextColors(tableColor);
			// pure orange is replaced before sending
			if (tableColor == Color.rgb(255, 128, 0)) {
				tableColor = Color.rgb(255, 10, 0);
			}
			fragment.colorBytes[0] = BleUtils
					.toByteValue(Color.red(tableColor));
			fragment.colorBytes[1] = BleUtils.toByteValue(Color
					.green(tableColor));
			fragment.colorBytes[2] = BleUtils.toByteValue(Color
					.blue(tableColor));
			// The fourth byte is always zero for preset colors.
			fragment.colorBytes[3] = 0;
			fragment.sendBytes(fragment.colorBytes);
			break;
		case 332545:
			if (fragment.selectedIndex != -1) {
				((ImageView) fragment.itemViews.get(fragment.selectedIndex))
						.setSelected(false);
				fragment.selectedIndex = -1;
			}
			break;
		default:
			break;
		}
	}
}
