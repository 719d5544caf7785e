/*
 * Forwards every click on the light switch to toggleLight, which alternates between on and off.
 */
package com.fenlaza.jts.ui;

import android.view.View;

class LightSwitchClickListener implements View.OnClickListener {
	final ColorFragment fragment;

	LightSwitchClickListener(ColorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.toggleLight();
	}
}
