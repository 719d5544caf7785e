/*
 * Builds and shows the new-version dialog once VersionCallback posts it to the checker's handler.
 * It reads latestVersion and context from the checker, adds a "do not notify" checkbox only for
 * silent checks, and wires the two buttons to UpdateNowListener and UpdateLaterListener.
 */
package com.fenlaza.jts.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.fenlaza.jts.ui.R;

class UpdateDialog implements Runnable {
	final VersionCallback callback;

	UpdateDialog(VersionCallback vc) { callback = vc; }
	
	@Override
	public void run() {// 在主线程中执行显示对话框
		String updateDescription = "";
		// latestVersion must already be set, which VersionCallback does before posting; an empty
		// description falls back to a string formatted with versionName.
		if (TextUtils.isEmpty(callback.checker.latestVersion.updateDescription)) {// 版本更新说明为空
			updateDescription = String.format(callback.checker.context.getString(R.string.defalut_update_description),
					callback.checker.latestVersion.versionName);// 将版本号直接显示在上面
		} else {// 有版本更新说明
			// Turns each literal backslash followed by n in the server text into a real line
			// break.
			updateDescription = callback.checker.latestVersion.updateDescription.replace("\\n", "\n");// 准备显示的字符串
		}
		// 对话框部分
		AlertDialog.Builder builder = new AlertDialog.Builder(callback.checker.context);// 使用检查器的上下文，决定了显示的界面
		builder.setTitle(callback.checker.context.getString(R.string.have_new_version)); // 设置标题
		builder.setMessage(updateDescription);// 设置提示内容
		SharedPreferences.Editor shareEditor = null;
		if (callback.checker.silent) {
			// 静默检测时提供“不再提示”选项，并保存到设置中
			shareEditor = callback.checker.context.getSharedPreferences("Shining_shoe", Context.MODE_PRIVATE).edit();
			CheckBox checkBox = new CheckBox(callback.checker.context);
			checkBox.setText(callback.checker.context.getString(R.string.do_not_notice));
			checkBox.setTextColor(Color.WHITE);
			builder.setView(checkBox);
			checkBox.setOnCheckedChangeListener(new NoticeCheckListener(this, shareEditor));
		}
		DialogInterface.OnClickListener updateNowListener = new UpdateNowListener(this);
		DialogInterface.OnClickListener updateLaterListener = new UpdateLaterListener(this);
		builder.setPositiveButton(callback.checker.context.getString(R.string.update_now), updateNowListener);// 设置确定按钮
		builder.setNegativeButton(callback.checker.context.getString(R.string.update_latter), updateLaterListener); // 设置取消按钮
		builder.setIcon(R.drawable.app_logo); // 设置图标
		builder.create().show();// 显示对话框
	}
}
