/*
 * Sets up process-wide state: the static instance, version info, the device id, a photo directory
 * on external storage and a default crash handler. onCreate starts and binds MusicPlayService,
 * opens the database, reads the package version, checks the stored DB_VERSION and then records the
 * current locale name. readDbVersion is the only method here that assigns the prefs field, so
 * upgradeDatabaseIfNeeded must run before the LANGUAGE write in onCreate. onConfigurationChanged
 * compares new locales against that stored name.
 */
package com.fenlaza.jts.ui;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.fenlaza.jts.db.access.DbManager;
import com.fenlaza.jts.services.MusicPlayService;
import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.utils.UiUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyApp extends Application {
    public static MyApp instance;

    public static String photoDir;
    public static int versionCode = 0;
    public static String packageName = "";
    public static DisplayMetrics displayMetrics;
    public static boolean logToLogcat = false;

    private SharedPreferences prefs = null;
    private SimpleDateFormat dateFormat = null;

    private String deviceId = "";
    public String versionName = "";

    private ServiceConnection serviceConnection = new AppServiceConnection(this);
    MusicPlayService playService;

    /**
     * Appends one CRLF-terminated line each for the OS release, model, ANDROID_ID, app version
     * name, brand and current time with milliseconds. dateFormat and deviceId are set in onCreate,
     * so this must not run before it.
     */
    final void appendDeviceInfo(StringBuilder sb) {
        sb.append(String.format("Android版本: %s\r\n", Build.VERSION.RELEASE));
        sb.append(String.format("设备型号: %s\r\n", android.os.Build.MODEL));
        sb.append(String.format("设备Id: %s\r\n", deviceId));
        sb.append(String.format("%s版本: %s\r\n", "Shining_shoe", versionName));
        sb.append(String.format("Android系统制作 %s\r\n", Build.BRAND));
        sb.append(String.format("时间: %s\r\n", dateFormat.format(new Date())));
    }

    private void bindPlayService() {
        Intent intent = new Intent(this, MusicPlayService.class);
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Resets the database only when the stored DB_VERSION is below 1, since 1 - old > 0 means old
     * < 1. A missing key reads as 1, so a first install is not reset. DB_VERSION is then
     * overwritten with versionCode; once that is 5, for example, no later start resets.
     */
    private void upgradeDatabaseIfNeeded() {
        int oldVersion = readDbVersion();
        SharedPreferences.Editor editor = prefs.edit();
        boolean needUpgrade = 1 - oldVersion > 0;

        if (needUpgrade) {
            resetDatabase();
        }

        editor.putInt("DB_VERSION", versionCode);
        editor.commit();
    }

    /**
     * The database is closed before deleteDatabase removes it, then reopened through DbManager.
     */
    private void resetDatabase() {
        closeDatabase();
        deleteOldDatabase();
        openDatabase();
    }

    private int readDbVersion() {
        prefs = getSharedPreferences("Shining_shoe", MODE_PRIVATE);
        return prefs.getInt("DB_VERSION", 1);
    }

    private void loadVersionInfo() {
        PackageManager pm = getPackageManager();
        try {
            // On NameNotFoundException the version fields keep their defaults: an empty name and
            // code 0.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
            MyApp.packageName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openDatabase() {
        DbManager.openDatabase(this);
    }

    private void closeDatabase() {
        DbManager.closeDatabase(this);
    }

    private void deleteOldDatabase() {
        this.deleteDatabase(DbManager.dbName);
    }

    private void setCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    private void ensurePhotoDir() {
        // Only when external storage is mounted: it builds the photo path under the storage root,
        // collapses a doubled slash and trims a trailing one, and creates the directory with its
        // parents if absent. Otherwise photoDir stays null.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String dir = (Environment.getExternalStorageDirectory().toString()
                    + "/Shining_shoe").replace("//", "/");
            dir = dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
            MyApp.photoDir = dir + "/photo";
            File f = new File(MyApp.photoDir);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
    }

    public MusicPlayService getPlayService() {
        return this.playService;
    }

    /**
     * When the locale's display name differs from the stored one, the new name is saved and the
     * app is stopped. onCreate stores the name the app starts with.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SharedPreferences prefs = getSharedPreferences(
                "Shining_shoe", MODE_PRIVATE);
        String oldLang = prefs.getString("LANGUAGE", "");
        // The display name includes the region, so a region change alone also counts as a change.
        String newLang = newConfig.locale.getDisplayName();

        UiUtils.logInfo("oldLanguage:%s newLanguage:%s", oldLang, newLang);
        if (!oldLang.equalsIgnoreCase(newLang)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("LANGUAGE", newLang);
            editor.commit();
            BleUtils.stopApp();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault());
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        bindPlayService();
        openDatabase();
        loadVersionInfo();
        // loadVersionInfo must run first, so the versionCode written back is the package's real
        // code and not 0.
        upgradeDatabaseIfNeeded();
        // prefs is non-null here only because upgradeDatabaseIfNeeded assigned it through
        // readDbVersion.
        prefs.edit().putString("LANGUAGE", getResources().getConfiguration().locale.getDisplayName()).commit();
        setCrashHandler();
        ensurePhotoDir();
    }

    @Override
    public void onTerminate() {
        instance = null;
        super.onTerminate();
    }
}
