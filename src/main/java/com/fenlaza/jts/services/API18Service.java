/*
 * Runs the Bluetooth LE client for devices whose name contains "JTS". It scans with a timeout,
 * opens GATT connections, stores each device's five characteristics and writes data to the devices
 * the caller picks. A connection moves through these steps: connect() calls connectGatt with
 * gattCallback, GattCallback starts discovery, a TaskHandler post runs setupCharacteristics, and
 * that method puts the GATT into gattMap. Sends walk gattMap, so a device receives writes only
 * after it has gone through this whole path. BaseService.onCreate calls initBluetooth, which
 * creates gattMap; onCreate then sets the static service field and the write executor, and
 * onDestroy releases both.
 */
package com.fenlaza.jts.services;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.fenlaza.jts.protocol.GattUuids;
import com.fenlaza.jts.utils.BroadcastSender;
import com.fenlaza.jts.utils.TaskHandler;
import com.fenlaza.jts.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class API18Service extends BaseService {

    /**
     * Set in initBluetooth and used for connection-state queries and the system's list of
     * connected GATT devices.
     */
    private BluetoothManager bluetoothManager;
    /**
     * Package-private so that StopScanTask can stop the scan with it; it stays null until
     * initBluetooth runs.
     */
    BluetoothAdapter bluetoothAdapter;

    /**
     * Keys are BluetoothGatt objects and values are lists of five characteristics; list order
     * fixes the indexes commandIndex through callIndex used by the send methods.
     */
    private Map gattMap = null;

    /** GATT clients that connect opened and that have not finished discovery yet, by address. */
    private final HashMap pendingGatts = new HashMap();

    /**
     * Runs each WriteCharacteristicTask away from the calling thread; with two threads, two sends
     * can run at the same time.
     */
    private ExecutorService executor = null;

    public void onCreate() {
        super.onCreate();
        // Publishes the running instance through the static field that BaseService declares;
        // onDestroy clears it again.
        service = this;
        executor = Executors.newFixedThreadPool(2);
        startForegroundNotification();
    }

    public void onDestroy() {
        service = null;
        // Lets queued write tasks finish but refuses new ones, so a send made after this point
        // throws RejectedExecutionException.
        executor.shutdown();
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Called from BaseService.onCreate before this class's onCreate body runs. The map is
     * concurrent because setupCharacteristics adds to it in a TaskHandler task while
     * WriteCharacteristicTask iterates it on executor threads.
     */
    protected void initBluetooth() {
        bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        gattMap = new ConcurrentHashMap();
    }

    /**
     * Sends broadcast code 3 on every start; the base class then clears scannedAddresses, so the
     * next scan reports every device again.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        BroadcastSender.sendEnum(this, 3);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public synchronized void setScanning(boolean enable, int delayMillis) {
        // Calls that repeat the current state do nothing, so a second enable neither starts
        // another scan nor queues a second stop message.
        if (enable != scanning) {
            scanning = enable;
            if (enable) {
                // The stop message is queued before the scan starts, so every started scan has a
                // timeout that ends it after delayMillis milliseconds.
                Message message = TaskHandler.instance.obtainMessage();
                //停止扫描的延时消息
                message.what = 352392449;
                // BaseService.onDestroy removes messages by this same what value, which drops a
                // pending timeout when the service ends.
                message.obj = new StopScanTask(this);
                TaskHandler.instance.sendMessageDelayed(message, delayMillis);
                // The same leScanCallback instance is passed to stopLeScan later, because Android
                // stops only the scan started with that callback.
                bluetoothAdapter.startLeScan(leScanCallback);
                UiUtils.logInfo("扫描设备...");
            } else {
                UiUtils.logInfo("停止扫描设备...");
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    }

    /**
     * The iterator is taken on the calling thread but walked on a worker thread; gattMap is a
     * concurrent map, so a device that finishes discovery meanwhile does not break the send.
     */
    private void sendToDevices(int type, byte[] senddata, HashSet addresses) {
        Iterator iterator = gattMap.entrySet().iterator();
        executor.execute(new WriteCharacteristicTask(this, iterator, addresses, type, senddata));
    }

    @Override
    public void sendCommand(byte[] senddata, HashSet addresses) {
        // Each send chooses a position in a device's characteristic list; here it is 0, the
        // command characteristic. sendTime, for example, uses 1, the time characteristic.
        sendToDevices(commandIndex, senddata, addresses);
    }

    @Override
    protected void sendTiming(byte[] senddata, HashSet addresses) {
        sendToDevices(timingIndex, senddata, addresses);
    }

    @Override
    public void sendTime(byte[] senddata, HashSet addresses) {
        sendToDevices(timeIndex, senddata, addresses);
    }

    @Override
    public void sendNotify(byte[] senddata, HashSet addresses) {
        sendToDevices(notifyIndex, senddata, addresses);
    }

    @Override
    public void sendCall(byte[] senddata, HashSet addresses) {
        sendToDevices(callIndex, senddata, addresses);
    }

    /**
     * Returns false when there is no adapter, the address is empty, or the device is already
     * connected. Otherwise it returns true, or the result of reconnecting an existing GATT.
     * Connecting and disconnecting states fall through to true without doing anything.
     */
    @Override
    public boolean connect(String address) {
        if (bluetoothAdapter != null && !TextUtils.isEmpty(address)) {
            // Stops any running scan before the connection attempt begins.
            setScanning(false);
            BluetoothDevice selectedDevice = this.getDevice(address);
            BluetoothGatt selectedGatt = null;

            // The state comes from the system, not from gattMap, so a GATT can sit in the map
            // while its device is disconnected.
            int connectionState = bluetoothManager.getConnectionState(selectedDevice, BluetoothProfile.GATT);
            // Linear search by address over the GATTs that have finished discovery.
            Iterator iterator = gattMap.keySet().iterator();
            while (iterator.hasNext()) {
                BluetoothGatt bluetoothGatt = (BluetoothGatt) iterator.next();
                String gattAddress = bluetoothGatt.getDevice().getAddress();
                if (gattAddress.equals(address)) {
                    selectedGatt = bluetoothGatt;
                    break;
                }
            }

            UiUtils.logInfo("connect->connectionState:%s", connectionState);
            if (connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                // An existing GATT for this address, or one still waiting for the device, is
                // reused instead of opening a second connection to the same device.
                if (selectedGatt == null) {
                    selectedGatt = (BluetoothGatt) pendingGatts.get(address);
                }
                if (selectedGatt != null) {
                    return selectedGatt.connect();
                }
                // With autoConnect set to true, Android keeps waiting and connects whenever the
                // device becomes available. The new client is kept by address so that the next
                // connect call reuses it.
                pendingGatts.put(address, selectedDevice.connectGatt(this, true, gattCallback));
                UiUtils.logInfo("执行device.connectGatt(this, false, mGattCallback)..");
            } else if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                // An already connected device gets the connected broadcast (code 1) again instead
                // of a new connection.
                BroadcastSender.sendDeviceEnum(this, selectedDevice, 1);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Disconnects only when a discovered GATT exists and the system reports the device connected;
     * the disconnect broadcast then comes from GattCallback. In every other case the code-2
     * broadcast is sent here, because nothing is disconnected.
     */
    @Override
    public void disconnect(String address) {
        UiUtils.logInfo("执行断开..address:%s", address);
        BluetoothDevice selectedDevice = this.getDevice(address);
        BluetoothGatt selectedGatt = null;
        int connectionState = bluetoothManager.getConnectionState(selectedDevice, BluetoothProfile.GATT);
        Iterator iterator = gattMap.keySet().iterator();
        while (iterator.hasNext()) {
            BluetoothGatt bluetoothGatt = (BluetoothGatt) iterator.next();
            String gattAddress = bluetoothGatt.getDevice().getAddress();
            if (gattAddress.equals(address)) {
                selectedGatt = bluetoothGatt;
                break;
            }
        }

        UiUtils.logInfo("执行断开..gatt != null:%s connectionState:%s", selectedGatt != null, connectionState);

        if (selectedGatt != null) {
            if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                selectedGatt.disconnect();
            } else {
                BroadcastSender.sendDeviceEnum(this, selectedGatt.getDevice(), 2);
            }
        } else {
            BroadcastSender.sendDeviceEnum(this, getDevice(address), 2);
        }
    }

    /**
     * Asks the system rather than gattMap, so this is true for a device that is connected but
     * still in service discovery.
     */
    @Override
    public boolean isConnected(String address) {
        BluetoothDevice bluetoothDevice = getDevice(address);
        int connectState = bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT);
        return connectState == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Returns the system's connected GATT devices, keeping only those whose name contains "JTS".
     * For example, [JTS-A, unnamed, Speaker] becomes [JTS-A].
     */
    public ArrayList getConnectedDevices() {
        List<BluetoothDevice> connectedDeviceList = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        // The copy lets the loop below remove items without changing the list the manager
        // returned.
        ArrayList freshConnectedDeviceList = new ArrayList(connectedDeviceList);
        if (freshConnectedDeviceList == null || freshConnectedDeviceList.size() <= 0) {
            return freshConnectedDeviceList;
        }
        for (Iterator it = freshConnectedDeviceList.iterator(); it.hasNext(); ) {
            BluetoothDevice item = (BluetoothDevice) it.next();
            if (TextUtils.isEmpty(item.getName()) || !item.getName().contains("JTS")) {
                it.remove();
            }
        }
        return freshConnectedDeviceList;
    }

    /**
     * The result comes back in GattCallback.onServicesDiscovered, not from this call.
     */
    void startServiceDiscovery(BluetoothGatt bluetoothGatt) {
        //在新线程中开启服务发现
        new DiscoverServicesThread(this, bluetoothGatt).start();
    }

    /**
     * Runs from ServiceDiscoveredTask. It turns on notifications for the notify characteristic,
     * records all five characteristics for this GATT, then posts the time and timing writes. A
     * device without the notify characteristic returns early, is never stored, and so never
     * receives a send.
     */
    public void setupCharacteristics(BluetoothGatt gatt) {
        BluetoothGattService gattService = gatt.getService(GattUuids.SERVICE_UUID);
        // A device without the lights' service is not stored either.
        if (gattService == null) {
            return;
        }
        BluetoothGattCharacteristic commandCharacteristic = gattService.getCharacteristic(GattUuids.COMMAND_CHARACTERISTIC_UUID);
        BluetoothGattCharacteristic timeCharacteristic = gattService.getCharacteristic(GattUuids.TIME_CHARACTERISTIC_UUID);
        BluetoothGattCharacteristic timingCharacteristic = gattService.getCharacteristic(GattUuids.TIMING_CHARACTERISTIC_UUID);
        BluetoothGattCharacteristic notifyCharacteristic = gattService.getCharacteristic(GattUuids.NOTIFY_CHARACTERISTIC_UUID);
        BluetoothGattCharacteristic callCharacteristic = gattService.getCharacteristic(GattUuids.CALL_CHARACTERISTIC_UUID);

        if (gatt == null || notifyCharacteristic == null) {
            return;
        }
        // This only routes incoming notifications to onCharacteristicChanged; the descriptor write
        // below is what asks the device to send them.
        gatt.setCharacteristicNotification(notifyCharacteristic, true);

        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(GattUuids.CLIENT_CONFIG_UUID);

        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
            UiUtils.logInfo("已打开开关，现在可以进行数据传输了。");
        } else {
            UiUtils.logInfo("通知特征为空");
        }

        // The order of this list must match commandIndex=0, timeIndex=1, timingIndex=2,
        // notifyIndex=3 and callIndex=4, because sends look characteristics up by position.
        List characteristics = new ArrayList();
        characteristics.add(commandCharacteristic);
        characteristics.add(timeCharacteristic);
        characteristics.add(timingCharacteristic);
        characteristics.add(notifyCharacteristic);
        characteristics.add(callCharacteristic);
        // Putting the same GATT object again replaces its earlier list, so a repeated discovery
        // leaves one entry.
        gattMap.put(gatt, characteristics);

        // Runs on TaskHandler after this method returns, so the time and timing writes come after
        // the descriptor write.
        TaskHandler.instance.post(new SetupCharacteristicsTask(this, gatt, timeCharacteristic, timingCharacteristic));
    }

    public BluetoothDevice getDevice(String deviceAddress) {
        // getRemoteDevice throws IllegalArgumentException for an address that is not a valid
        // Bluetooth address.
        return bluetoothAdapter.getRemoteDevice(deviceAddress);
    }

    /**
     * Called from BaseService.onDestroy. Each GATT in gattMap is disconnected, then closed;
     * clients that exist only in pendingGatts are not closed here.
     */
    protected void closeGatts() {
        if (gattMap.size() > 0) {
            for (Iterator iterator = gattMap.keySet().iterator(); iterator.hasNext(); ) {
                BluetoothGatt bluetoothGatt = (BluetoothGatt) iterator.next();
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
            }
        }
    }

    public IBinder getBinder() {
        return binder;
    }

    /**
     * Built at field initialisation with this service; BaseService.onBind returns it through
     * getBinder.
     */
    private final IBinder binder = new Api18Binder(this);

    /**
     * One callback serves every connectGatt call, so its methods tell devices apart by their gatt
     * argument.
     */
    private final BluetoothGattCallback gattCallback = new GattCallback(this);

    /**
     * Package-private so StopScanTask can hand stopLeScan the same instance that startLeScan
     * received.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new LeScanListener(this);

}
