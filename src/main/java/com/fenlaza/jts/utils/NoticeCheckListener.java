/*
 * Saves the "do not notify" checkbox into preferences: checking it stores false under
 * NOTICE_ENABLED_KEY and unchecking it stores true.
 */
package com.fenlaza.jts.utils;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.fenlaza.jts.protocol.Commands;

class NoticeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final UpdateDialog dialog;
	final SharedPreferences.Editor editor;
	
	NoticeCheckListener(UpdateDialog ud, SharedPreferences.Editor e) { dialog = ud; editor = e; }
	
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		if (isChecked) {
			editor.putBoolean(Commands.NOTICE_ENABLED_KEY, false);// 设置为不显示
			// commit writes synchronously on each toggle, so the choice is stored even if no
			// dialog button is pressed.
			editor.commit();
		} else {
			editor.putBoolean(Commands.NOTICE_ENABLED_KEY, true);// 设置为显示
			editor.commit();
		}
	}
}
