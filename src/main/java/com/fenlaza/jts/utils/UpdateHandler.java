/*
 * Turns the DownloadThread result into the final download notification: what 0 marks failure, what
 * 1 marks success and starts the install, and both stop the service. Other codes are ignored and
 * leave the service running.
 */
package com.fenlaza.jts.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.fenlaza.jts.ui.R;

class UpdateHandler extends Handler {
	final UpdateService service;
	UpdateHandler(UpdateService us) { service = us; }
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 下载失败
			service.builder.setContentTitle(service.appName + service.getString(R.string.download_fail));
			// Clearing the content intent makes the failure notification do nothing when tapped.
			service.builder.setContentIntent(null);
			Notification notification = service.builder.getNotification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			// Posting under R.layout.notification_item replaces any earlier notification the
			// service posted with that id.
			service.notificationManager.notify(R.layout.notification_item, notification);
			service.stopSelf();
			break;
		case 1:// 下载成功
			// The install intent points at the downloaded APK file with the package-archive MIME
			// type.
			Uri uri = Uri.fromFile(ApkStorage.apkFile);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(
					uri,
					"application/vnd.android.package-archive");
			
			PendingIntent contentIntent = PendingIntent.getActivity(service, 0, installIntent, 0);
			service.builder.setContentTitle(service.appName + service.getString(R.string.download_success));
			// A file whose signatures differ from the app's gets no tap-to-install.
			service.builder.setContentIntent(service.hasSameSignatureAsApp(ApkStorage.apkFile) ? contentIntent : null);
			// Fills the progress bar to 100 of 100 in the reused custom view.
			service.remoteViews.setProgressBar(R.id.notificationProgress, 100, 100, false);
			service.builder.setContent(service.remoteViews);
			Notification successNotification = service.builder.getNotification();
			successNotification.flags = Notification.FLAG_AUTO_CANCEL;
			service.notificationManager.notify(R.layout.notification_item, successNotification);
			
			// The install is started directly as well as being offered from the notification.
			service.installApk();
			service.stopSelf();
			break;
		default:
			break;
		}
	}
}
