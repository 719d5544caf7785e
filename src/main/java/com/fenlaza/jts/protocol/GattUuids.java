/*
 * Holds the UUIDs for the light's GATT service and its characteristics. Each is a 16-bit short id
 * placed in the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805f9b34fb.
 */
package com.fenlaza.jts.protocol;

import java.util.UUID;

/**
 * The light's GATT service and characteristics, on the Bluetooth base UUID.
 */
public final class GattUuids {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID TIME_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * Timing frames are written here; AlarmTest reads the frames written to this characteristic.
     */
    public static final UUID TIMING_CHARACTERISTIC_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    /**
     * Commands.CALL_IDLE and INCOMING_CALL are written to this characteristic.
     */
    public static final UUID CALL_CHARACTERISTIC_UUID = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");
    /** Standard Client Characteristic Configuration descriptor. */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Private, so the class only holds constants.
     */
    private GattUuids() {
    }
}
