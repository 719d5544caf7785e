/*
 * Abstract base for the Bluetooth service. It owns the preferences, the scan state, phone call
 * listening and the foreground notification, and maps higher-level sends onto the abstract
 * per-characteristic send methods a subclass implements. onCreate sets up preferences and
 * scannedAddresses, calls initBluetooth, then starts call listening. onDestroy removes the delayed
 * messages queued for scan stop, incoming call and call idle, stops call listening, and calls
 * closeGatts. The five index fields give the positions in each device's characteristic list.
 */
package com.fenlaza.jts.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenlaza.jts.ui.R;
import com.fenlaza.jts.utils.TaskHandler;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class BaseService extends Service {

    /**
     * Read by CallStateListener for the call-reminder switch.
     */
    protected SharedPreferences preferences = null;

    /**
     * Public so StopScanTask can clear it when the scan timeout fires.
     */
    public boolean scanning = false;
    /**
     * Addresses already reported during scanning; it is emptied on every onStartCommand.
     */
    public HashSet scannedAddresses;
    public static BaseService service = null;
    private CallStateListener callStateListener;

    /**
     * Positions in the list built by setupCharacteristics: 0 command, 1 time, 2 timing, 3 notify,
     * 4 call.
     */
    protected final int commandIndex = 0;
    protected final int timeIndex = 1;
    protected final int timingIndex = 2;
    protected final int notifyIndex = 3;
    protected final int callIndex = 4;

    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("Shining_shoe", MODE_PRIVATE);
        scannedAddresses = new HashSet();
        // Runs before the subclass's onCreate continues past super.onCreate(), so fields the
        // subclass sets there are not yet available inside initBluetooth.
        initBluetooth();
        listenPhoneState();
    }

    public void onDestroy() {
        //停止扫描、来电、挂断的延时消息
        TaskHandler.instance.removeMessages(352392449);
        TaskHandler.instance.removeMessages(369369857);
        TaskHandler.instance.removeMessages(369369858);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        closeGatts();

        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        scannedAddresses.clear();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 判断开关，电话监听
     */
    private void listenPhoneState() {
        TelephonyManager mTelpManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        callStateListener = new CallStateListener(this);
        mTelpManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    protected void startForegroundNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle(getString(R.string.notify_title));
        mBuilder.setContentText(getString(R.string.notify_text));
        startForeground(R.drawable.ic_launcher, mBuilder.getNotification());
    }

    /**
     * Queues SendDataTask to run 1000 ms later under the given what value, so onDestroy can remove
     * it by that value. The data ends up on the call characteristic of the selected devices.
     */
    protected void postSend(int msgid, byte[] order) {
        Message message = TaskHandler.instance.obtainMessage();
        message.what = msgid;
        message.obj = new SendDataTask(this, order);
        TaskHandler.instance.sendMessageDelayed(message, 1000);
    }


    public IBinder onBind(Intent intent) {
        return getBinder();
    }

    public abstract IBinder getBinder();
    protected abstract void initBluetooth();
    public abstract boolean isConnected(String address);
    public abstract ArrayList getConnectedDevices();
    public abstract boolean connect(String address);
    protected abstract void sendCommand(byte[] data, HashSet addresses);
    protected abstract void sendTiming(byte[] data, HashSet addresses);
    public abstract void sendTime(byte[] data, HashSet addresses);
    protected abstract void sendNotify(byte[] data, HashSet addresses);
    protected abstract void sendCall(byte[] data, HashSet addresses);
    public abstract void disconnect(String address);
    protected abstract void closeGatts();
    protected abstract void setScanning(boolean enable, int delayMillis);
    //默认8秒后停止扫描
    public void setScanning(boolean enable) {
        setScanning(enable, 8000);
    }
    /**
     * Wraps one address in a set and writes to the timing characteristic (index 2).
     */
    public void sendToDevice(byte []order, String address) {
        HashSet addresses = new HashSet();
        addresses.add(address);
        this.sendTiming(order, addresses);
    }

    /**
     * Moves the first byte to third place: {a, b, c, d} becomes {b, c, a, d}, which goes to the
     * command characteristic. Input shorter than four bytes throws ArrayIndexOutOfBoundsException,
     * and bytes after the fourth are dropped.
     */
    public void sendReordered(byte[] order, HashSet addresses) {
        byte[] orderNew = new byte[]{order[1], order[2], order[0], order[3]};
        this.sendCommand(orderNew, addresses);
    }

    public void relayNotify(byte[] order, HashSet addresses) {
        this.sendNotify(order, addresses);
    }

    public void relayCall(byte[] order, HashSet addresses) {
        this.sendCall(order, addresses);
    }

}
