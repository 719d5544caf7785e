/*
 * Downloads the update APK to ApkStorage.apkFile on its own thread and reports to the service's
 * handler: what 1 for a positive size, what 0 on an exception.
 */
package com.fenlaza.jts.utils;

import android.os.Message;

class DownloadThread extends Thread {
	final UpdateService service;
	
	DownloadThread(UpdateService us) { service = us; }

	@Override
	public void run() {
		Message message = new Message();
		try {
			long downloadSize = service.downloadFile(UpdateService.downloadUrl, ApkStorage.apkFile.toString());
			// A size of zero or less sends no message at all.
			if (downloadSize > 0) {
				// 下载成功
				message.what = 1;
				service.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 0;
			service.handler.sendMessage(message);
		}

	}

}
