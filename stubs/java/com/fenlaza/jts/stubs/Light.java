package com.fenlaza.jts.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.fenlaza.jts.protocol.GattUuids;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Plain stand-in for a JTS light over Robolectric's Bluetooth shadows (not the device's firmware).
 * While in range and not connected it advertises its name every second to the phone's LE scans;
 * it accepts a GATT connection (BluetoothManager reports the connection state it is in), offers
 * the service and characteristics of GattUuids on discovery, records the bytes written to each
 * characteristic, and sends notifications once the app has turned them on.
 */
public final class Light extends BluetoothGattCallback {
    private static final long ADVERTISING_MILLIS = 1000;
    private static final UUID[] CHARACTERISTICS = {GattUuids.COMMAND_CHARACTERISTIC_UUID,
            GattUuids.TIME_CHARACTERISTIC_UUID, GattUuids.TIMING_CHARACTERISTIC_UUID,
            GattUuids.NOTIFY_CHARACTERISTIC_UUID, GattUuids.CALL_CHARACTERISTIC_UUID};

    /** The lights of the running app's process. */
    private static final List<Light> lights = new ArrayList<>();
    private static Application process;

    private final BluetoothDevice device;
    private final byte[] scanRecord;
    private final Map<UUID, List<byte[]>> written = new HashMap<>();
    private volatile boolean connected;
    private volatile boolean notifying;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    private Light(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        byte[] bytes = name.getBytes();
        scanRecord = new byte[bytes.length + 2];
        scanRecord[0] = (byte) (bytes.length + 1);
        scanRecord[1] = 0x09; // complete local name
        System.arraycopy(bytes, 0, scanRecord, 2, bytes.length);
    }

    /** Puts a light with this name and address in range of the phone; it starts advertising. */
    public static Light inRange(String name, String address) {
        Light light = new Light(name, address);
        synchronized (Light.class) {
            if (process != RuntimeEnvironment.getApplication()) {
                process = RuntimeEnvironment.getApplication();
                lights.clear();
            }
            lights.add(light);
        }
        light.advertise(new Handler(Looper.getMainLooper()));
        return light;
    }

    public BluetoothDevice device() {
        return device;
    }

    public boolean isConnected() {
        return connected;
    }

    /** True once the app has written ENABLE_NOTIFICATION_VALUE to the notify characteristic's CCC. */
    public boolean isNotifying() {
        return notifying;
    }

    /** The values written to this characteristic, oldest first. */
    public List<byte[]> writes(UUID characteristic) {
        synchronized (written) {
            List<byte[]> values = written.get(characteristic);
            return values == null ? new ArrayList<>() : new ArrayList<>(values);
        }
    }

    /** Sends a value on the notify characteristic; false (nothing sent) unless notifications are on. */
    public boolean sendNotification(byte[] value) {
        if (!connected || !notifying) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = gatt.getService(GattUuids.SERVICE_UUID)
                .getCharacteristic(GattUuids.NOTIFY_CHARACTERISTIC_UUID);
        characteristic.setValue(value);
        app.onCharacteristicChanged(gatt, characteristic);
        return true;
    }

    private void advertise(Handler handler) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!connected && adapter.isEnabled()) {
            for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()
                    .toArray(new BluetoothAdapter.LeScanCallback[0])) {
                // Every scan result carries a fixed RSSI of -60, while a real radio's value
                // changes with distance.
                scan.onLeScan(device, -60, scanRecord);
            }
        }
        handler.postDelayed(() -> advertise(handler), ADVERTISING_MILLIS);
    }

    /** The app opened a GATT link to this light: the light stands between it and the app's callback. */
    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt link = shadowOf(newGatt);
        app = link.getGattCallback();
        gatt = newGatt;
        link.setGattCallback(this);
        BluetoothGattService service = new BluetoothGattService(GattUuids.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : CHARACTERISTICS) {
            boolean notify = uuid.equals(GattUuids.NOTIFY_CHARACTERISTIC_UUID);
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE
                            | (notify ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : 0),
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            if (notify) {
                characteristic.addDescriptor(new BluetoothGattDescriptor(GattUuids.CLIENT_CONFIG_UUID,
                        BluetoothGattDescriptor.PERMISSION_WRITE));
                link.allowCharacteristicNotification(characteristic);
            }
            service.addCharacteristic(characteristic);
        }
        link.addDiscoverableService(service);
        link.notifyConnection(device.getAddress());
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        connected = newState == BluetoothProfile.STATE_CONNECTED;
        notifying = notifying && connected;
        reportConnections();
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
            int status) {
        byte[] value = characteristic.getValue();
        synchronized (written) {
            written.computeIfAbsent(characteristic.getUuid(), uuid -> new ArrayList<>())
                    .add(value == null ? new byte[0] : value.clone());
        }
        app.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (descriptor.getUuid().equals(GattUuids.CLIENT_CONFIG_UUID)) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        app.onDescriptorWrite(gatt, descriptor, status);
    }

    /** BluetoothManager's connection states follow the lights. */
    private static synchronized void reportConnections() {
        BluetoothManager manager = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class);
        ShadowBluetoothManager.reset();
        for (Light light : lights) {
            if (light.connected) {
                shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, light.device);
            }
        }
    }
}
