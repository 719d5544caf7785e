package com.fenlaza.jts.utils;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class NoticeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final UpdateDialog dialog;
	final SharedPreferences.Editor editor;
	
	NoticeCheckListener(UpdateDialog ud, SharedPreferences.Editor e) { dialog = ud; editor = e; }
	
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		if (isChecked) {
			editor.putBoolean("isCheckUpdate", false);// 设置为不显示
			editor.commit();
		} else {
			editor.putBoolean("isCheckUpdate", true);// 设置为显示
			editor.commit();
		}
	}
}
