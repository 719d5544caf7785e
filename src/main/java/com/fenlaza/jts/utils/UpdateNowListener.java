/*
 * Handles the update-now button: sends a downloading toast through the checker's handler, then
 * starts UpdateService with the APK name and download URL as extras.
 */
package com.fenlaza.jts.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.fenlaza.jts.ui.R;

class UpdateNowListener implements DialogInterface.OnClickListener {
	final UpdateDialog dialog;
	
	UpdateNowListener(UpdateDialog ud) { dialog = ud; }

	@Override
	public void onClick(DialogInterface arg0, int arg1) {// 点击确定后提示正在下载，然后启动下载服务
		dialog.callback.checker.bundle.clear();
		dialog.callback.checker.bundle.putString("toastStr", dialog.callback.checker.context.getString(R.string.downloading_lastest));
		// A fresh Message each time, since one already sent cannot be sent again; the shared
		// bundle is cleared first.
		dialog.callback.checker.message = new Message();
		dialog.callback.checker.message.setData(dialog.callback.checker.bundle);
		dialog.callback.checker.handler.sendMessage(dialog.callback.checker.message);
		Intent intent = new Intent(dialog.callback.checker.context, UpdateService.class);
		String apkName = dialog.callback.checker.latestVersion.appName;// APK文件名
		// The URL is apkDownloadUrl with appName appended, with no separator added.
		String apkUrl = com.fenlaza.jts.config.Urls.apkDownloadUrl + apkName;// 此为用于下载APK的地址
		intent.putExtra("Key_App_Name", apkName);// 把程序名
		intent.putExtra("Key_Down_Url", apkUrl);// 和download的URL附加到intent上以便该服务获取
		dialog.callback.checker.context.startService(intent);// 启动服务用于下载最新版

	}

}
