package com.fenlaza.jts.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.fenlaza.jts.protocol.Commands;
import com.fenlaza.jts.utils.TimeSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The rules under the light jobs: which scanned devices are reported, and the time packet. */
@RunWith(RobolectricTestRunner.class)
public class LightRulesTest {

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void scanReportsOnlyNamesHoldingJtsAndEachAddressOnce() {
        LeScanListener scan = new LeScanListener(Robolectric.buildService(API18Service.class).create().get());

        scan.onLeScan(device("00:11:22:33:44:01", "JTS-Light 1"), -60, new byte[0]);
        scan.onLeScan(device("00:11:22:33:44:01", "JTS-Light 1"), -60, new byte[0]);
        scan.onLeScan(device("00:11:22:33:44:02", "Lamp"), -60, new byte[0]);
        scan.onLeScan(device("00:11:22:33:44:03", null), -60, new byte[0]);

        List<String> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Commands.ACTION_ENUM_BROADCAST.equals(intent.getAction())
                    && intent.getIntExtra("enumBroadcastValue", -1) == 0) {
                found.add(((BluetoothDevice) intent.getParcelableExtra("device")).getAddress());
            }
        }
        assertEquals(List.of("00:11:22:33:44:01"), found);
    }

    @Test
    public void timePacketIsYearMonthDayTimeWeekdayThenBothSwitches() {
        Calendar now;
        byte[] packet;
        do {
            now = Calendar.getInstance();
            packet = TimeSender.buildTimePacket(1, 0);
        } while (now.get(Calendar.SECOND) != Calendar.getInstance().get(Calendar.SECOND));

        int year = now.get(Calendar.YEAR);
        assertArrayEquals(new byte[] {(byte) (year >> 8), (byte) year, (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND),
                (byte) (now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY), 1, 0}, packet);
    }
}
