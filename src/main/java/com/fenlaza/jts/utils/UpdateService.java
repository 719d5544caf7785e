/*
 * Runs an update download as a started service. onStartCommand reads the app name and URL from the
 * intent, prepares the target file through ApkStorage, shows a progress notification and starts a
 * DownloadThread. downloadFile streams the response into a file and updates that same
 * notification. installApk passes the file to the package installer only when its signatures equal
 * those of the installed app. showNotification must run before downloadFile, which uses the
 * builder, views and manager that showNotification sets up.
 */
package com.fenlaza.jts.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fenlaza.jts.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateService extends Service {
    /**
     * Static, so every instance shares the URL from the most recent start command.
     */
    static String downloadUrl;
    String appName;
    NotificationManager notificationManager;
    NotificationCompat.Builder builder;
    RemoteViews remoteViews;

    @SuppressLint("HandlerLeak")
    final Handler handler = new UpdateHandler(this);

    final void installApk() {
        // Returns without a prompt when the signatures differ or the file cannot be read as a
        // package.
        if (!hasSameSignatureAsApp(ApkStorage.apkFile)) {
            return;
        }
        Uri uri = Uri.fromFile(ApkStorage.apkFile);
        Intent install = new Intent(Intent.ACTION_VIEW);
        // A Service is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(install);
    }

    boolean hasSameSignatureAsApp(File apk) {
        if (apk == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so both sides need the same signatures in
            // the same order; a missing own package returns false below.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public long downloadFile(String url, String localFile) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        OutputStream os = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read timeouts are both 10 seconds; when one expires, the exception
            // reaches the caller.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setReadTimeout(10 * 1000);
            // getContentLength gives -1 when the server sends no length.
            final int totalLength = conn.getContentLength();
            // Only 404 is turned into an exception here; other error statuses surface when
            // getInputStream throws.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            inputStream = conn.getInputStream();
            // Passing false truncates the file, so a rerun replaces any earlier partial download.
            os = new FileOutputStream(localFile, false);
            int readLength;
            int readBytes = 0;
            byte[] buffer = new byte[1024];
            int percent = 0;
            while ((readLength = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, readLength);
                readBytes += readLength;
                // Progress moves in steps of 4, and only once the real percentage is at least 4
                // above the shown one. For example, with totalLength 1000 and readBytes 90, 9 - 4
                // = 5 is at least 4, so the display moves to 8%.
                if (percent == 0 || readBytes * 100L / totalLength - 4 >= percent) {
                    percent += 4;
                    remoteViews.setTextViewText(R.id.notificationPercent, percent + "%");
                    remoteViews.setProgressBar(R.id.notificationProgress, 100, percent, false);
                    builder.setContent(remoteViews);
                    // The notification id is the same layout id that showNotification uses, so
                    // each update replaces the earlier notification.
                    notificationManager.notify(R.layout.notification_item, builder.getNotification());
                }
            }
            // Any throwable is rethrown unchanged by sneakyThrow, after the finally block has
            // closed the connection and the file.
            if (conn != null) {
                conn.disconnect();
            }
            inputStream.close();
            os.close();
            return readBytes;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
        }

    }

    public void startDownloadThread() {
        new DownloadThread(this).start();
    }

    public void showNotification() {
        builder = new NotificationCompat.Builder(UpdateService.this);
        builder.setContentTitle(appName + getString(R.string.downloading));
        builder.setSmallIcon(R.drawable.ic_launcher);
        // 定义Notification的各种属性
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_item);

        remoteViews.setTextViewText(R.id.notificationTitle, appName + getString(R.string.downloading));
        remoteViews.setTextViewText(R.id.notificationPercent, "0%");
        remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
        builder.setContent(remoteViews);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = builder.getNotification();
        // The ongoing flag keeps the user from swiping the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(R.layout.notification_item, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process was killed brings no intent, so there is nothing to download.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        appName = intent.getStringExtra("Key_App_Name");
        downloadUrl = intent.getStringExtra("Key_Down_Url");
        // installApk later reads the ApkStorage.apkFile set here.
        ApkStorage.prepareApkFile(this, appName);
        if (ApkStorage.available) {
            showNotification();
            startDownloadThread();
        } else {
            UiUtils.showToast(this, getString(R.string.insert_sd_card));
            stopSelf();
        }
        // The default Service result lets the system restart the service after its process is
        // killed; such a restart arrives with the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so nothing is checked at runtime and checked
        // exceptions pass through; the return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
