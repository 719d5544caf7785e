/*
 * Turns a click on a color item into a selectColorItem call with that item's position in
 * itemViews, found by indexOf.
 */
package com.fenlaza.jts.ui;

import android.view.View;
import android.widget.ImageView;

import com.fenlaza.jts.utils.UiUtils;

class ColorItemClickListener implements View.OnClickListener {
	final ColorFragment fragment;

	ColorItemClickListener(ColorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (view instanceof ImageView) {
			int which = fragment.itemViews.indexOf(view);

			UiUtils.logInfo("index:%d", which);
			fragment.selectColorItem(which);
		}
	}
}
