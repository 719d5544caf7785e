package com.fenlaza.jts.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fenlaza.jts.services.MusicPlayService;
import com.fenlaza.jts.ui.MyApp;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's part when the app's process starts (not the app's code): Bluetooth is
 * present and on, BLE is supported, the media library (MediaLibrary) is empty, and MyApp's bind of
 * MusicPlayService gets the service's binder, as Android answers a bind. Then MyApp.onCreate runs
 * unchanged. Named in robolectric.properties.
 */
public class PhoneApp extends MyApp {

    @Override
    public void onCreate() {
        Phone.newProcess();
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MediaLibrary.register();
        Intent intent = new Intent(this, MusicPlayService.class);
        MusicPlayService music = Robolectric.buildService(MusicPlayService.class, intent).create().get();
        Phone.running.put(MusicPlayService.class, music);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MusicPlayService.class), music.onBind(intent));
        super.onCreate();
    }
}
