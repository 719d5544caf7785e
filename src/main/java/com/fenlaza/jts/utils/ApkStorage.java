/*
 * Prepares the file that an update download is written to, inside a folder on external storage
 * named after the app's app_name string. Static fields record the folder, the file and whether
 * they can be used.
 */
package com.fenlaza.jts.utils;

import android.content.Context;
import android.os.Environment;

import com.fenlaza.jts.ui.R;

import java.io.File;
import java.io.IOException;

public class ApkStorage {
    public static boolean available;
    public static File dir = null;
    public static File apkFile = null;

    public static void prepareApkFile(Context context, String appName) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // available is set before the folder and file are created, and it is cleared again if
            // creation throws.
            available = true;
            dir = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/");
            // The .apk suffix is added only when it is missing: update becomes update.apk, and
            // update.apk stays as is.
            String path = appName.endsWith(".apk") ? (dir + "/" + appName) : (dir + "/" + appName + ".apk");
            apkFile = new File(path);
            try {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }
            } catch (IOException e) {
                available = false;
                e.printStackTrace();
            }
        } else {
            // When storage is not mounted, dir and apkFile keep whatever a previous call set.
            available = false;
        }
    }
}
