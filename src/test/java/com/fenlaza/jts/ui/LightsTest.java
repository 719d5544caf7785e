/*
 * Exercises the tab screen's sidebar on Bluetooth lights: scanning by pull-down, connecting and
 * disconnecting rows one by one or all at once, renaming, and following the adapter turning off
 * and on. It also covers connections and notifications that the service reports. The sidebar is a
 * popup window, so the helpers reach it through the application's latest popup and rebuild list
 * rows from the adapter each time state is checked. Phone.idle and Phone.until advance time so
 * that scans, connects and broadcasts finish before assertions; MusicTest reuses connect.
 */
package com.fenlaza.jts.ui;

import static com.fenlaza.jts.ui.SettingsTabTest.TIME;
import static com.fenlaza.jts.ui.SettingsTabTest.TIMING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlaza.jts.db.DeviceDao;
import com.fenlaza.jts.db.SettingsStore;
import com.fenlaza.jts.model.DeviceSetting;
import com.fenlaza.jts.protocol.Commands;
import com.fenlaza.jts.services.API18Service;
import com.fenlaza.jts.services.BaseService;
import com.fenlaza.jts.stubs.Light;
import com.fenlaza.jts.stubs.Phone;
import com.fenlaza.jts.view.pull_view.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

/** The sidebar's jobs on lights, from the tab screen, against the Light stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LightsTest {

    /**
     * 255, which fills every place after the first two in the timing frames expected on connect.
     */
    private static final byte OFF = (byte) 255;

    private TabGroupManagerActivity tabs;

    /**
     * Opens the sidebar, lets the scan list the light, taps its row and waits for the two timings
     * written on connect; returns its row as the list shows it then.
     */
    static View connect(TabGroupManagerActivity tabs, Light light) {
        tabs.findViewById(R.id.iv_left).performClick();
        // One second lets the scan already running list the light before its row is tapped.
        Phone.idle(1000);
        // Counting first makes the wait end after this connect's two timing writes, even if the
        // light had earlier ones.
        int before = light.writes(TIMING).size();
        row(tabs, 0).findViewById(R.id.tv_device).performClick();
        Phone.until(() -> light.writes(TIMING).size() == before + 2);
        return row(tabs, 0);
    }

    /** The row as the sidebar's list shows it now. */
    static View row(TabGroupManagerActivity tabs, int position) {
        ListView list = list(tabs);
        // A null convertView makes the adapter build a new row, so the result reflects the list
        // now rather than a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private static ListView list(TabGroupManagerActivity tabs) {
        return ((PullToRefreshListView) sidebar(tabs).findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static View sidebar(TabGroupManagerActivity tabs) {
        // The sidebar opened by iv_left is a popup window, so it is the newest one the application
        // shadow recorded.
        return shadowOf(tabs.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void openSidebar() {
        tabs = StartTest.openTabs();
        tabs.findViewById(R.id.iv_left).performClick();
    }

    private TextView rowText(int position) {
        return (TextView) row(tabs, position).findViewById(R.id.tv_device);
    }

    private TextView selectAll() {
        return (TextView) sidebar(tabs).findViewById(R.id.tv_select_all);
    }

    private void pullDown() {
        View pull = sidebar(tabs).findViewById(R.id.pull_refresh_list);
        // Down at the top, a 400 pixel move downward, then up: a drag long enough to count as a
        // pull.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Lists the light through the scan that the service runs when it starts. */
    private Light listed(String name, String address) {
        Light light = Light.inRange(name, address);
        Phone.idle(1000);
        return light;
    }

    /** The light advertises every second, the lamp too, but its name lacks "JTS". */
    @Test
    public void pullingDownScansAndListsOnlyTheJtsLightAndItOnce() {
        openSidebar();
        Phone.idle(8000); // the scan the service ran on start ends
        // Both devices advertise after the start scan has ended, so neither may be listed until a
        // new scan runs.
        Light.inRange("Lamp 7", "00:11:22:33:44:07");
        Light.inRange("JTS-Light 1", "00:11:22:33:44:01");
        Phone.idle(1000);
        assertEquals(0, list(tabs).getAdapter().getCount());

        pullDown();
        Phone.idle(3000);

        assertEquals(1, list(tabs).getAdapter().getCount());
        // A row joins name and address with <->, and the light is found in DeviceDao afterwards.
        assertEquals("JTS-Light 1<->00:11:22:33:44:01", rowText(0).getText().toString());
        assertNotNull(DeviceDao.findByAddress("00:11:22:33:44:01"));
        pullDown();
        // The scan started by the first pull is still running, so a second pull is answered with
        // the scanning toast.
        assertEquals(tabs.getString(R.string.scanning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingARowConnectsAndSetsUpTheLightThenTappingAgainDisconnects() {
        DeviceSetting setting = new DeviceSetting();
        setting.deviceAddress = "Shining_shoe";
        setting.disconnectTurnOff = 1;
        SettingsStore.saveSetting(setting);
        Light light = SettingsTabTest.connectLight();
        tabs = TabGroupManagerActivity.instance;

        assertTrue(light.isConnected());
        assertTrue(light.isNotifying());
        // Connecting writes one 10-byte time frame with 1 and 0 in bytes 8 and 9, and two 11-byte
        // timing frames that differ only in byte 1.
        List<byte[]> time = light.writes(TIME);
        assertEquals(1, time.size());
        assertEquals(10, time.get(0).length);
        assertEquals(1, time.get(0)[8]);
        assertEquals(0, time.get(0)[9]);
        List<byte[]> timings = light.writes(TIMING);
        assertArrayEquals(new byte[] {3, 1, OFF, OFF, OFF, OFF, OFF, OFF, OFF, OFF, OFF}, timings.get(0));
        assertArrayEquals(new byte[] {3, 0, OFF, OFF, OFF, OFF, OFF, OFF, OFF, OFF, OFF}, timings.get(1));
        // While connected, the row text is selected and its alarm button shows; after the second
        // tap both revert, the button to INVISIBLE rather than GONE.
        assertTrue(rowText(0).isSelected());
        assertEquals(View.VISIBLE, row(tabs, 0).findViewById(R.id.ibtn_alarm).getVisibility());

        rowText(0).performClick();
        Phone.idle(0);

        assertFalse(light.isConnected());
        assertFalse(rowText(0).isSelected());
        assertEquals(View.INVISIBLE, row(tabs, 0).findViewById(R.id.ibtn_alarm).getVisibility());
    }

    @Test
    public void selectAllConnectsEveryListedLightAndThenDisconnectsThem() {
        openSidebar();
        selectAll().performClick();
        // With nothing listed, select all only shows a toast.
        assertEquals(tabs.getString(R.string.not_select_devices), ShadowToast.getTextOfLatestToast());
        // The first light gets no wait of its own; listed then idles one second, in which the scan
        // picks up both.
        Light one = Light.inRange("JTS-Light 1", "00:11:22:33:44:01");
        Light two = listed("JTS-Light 2", "00:11:22:33:44:02");

        selectAll().performClick();
        // Two timing writes per light mark each connect as finished, and the label flips to
        // unselect all.
        Phone.until(() -> one.writes(TIMING).size() == 2 && two.writes(TIMING).size() == 2);

        assertEquals(tabs.getString(R.string.unselect_all), selectAll().getText().toString());
        assertTrue(rowText(0).isSelected() && rowText(1).isSelected());

        selectAll().performClick();
        Phone.idle(0);

        // The second press disconnects both lights and swaps the label back.
        assertFalse(one.isConnected() || two.isConnected());
        assertEquals(tabs.getString(R.string.select_all), selectAll().getText().toString());
        assertFalse(rowText(0).isSelected() || rowText(1).isSelected());
    }

    @Test
    public void longPressRenamesAndStoresTheNameButKeepsItForABlankOne() {
        openSidebar();
        listed("JTS-Light 1", "00:11:22:33:44:01");

        rename("Desk");
        assertEquals("Desk", rowText(0).getText().toString());
        assertEquals("Desk", DeviceDao.findByAddress("00:11:22:33:44:01").customName);

        // Only spaces counts as blank: a toast appears, and the shown and stored name stay Desk.
        rename("  ");
        assertEquals(tabs.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
        assertEquals("Desk", rowText(0).getText().toString());
        assertEquals("Desk", DeviceDao.findByAddress("00:11:22:33:44:01").customName);
    }

    private void rename(String name) {
        rowText(0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The dialog closes on confirm in both cases, the rejected blank name included.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bluetoothOffStopsTheServiceAndClearsTheListAndOnScansAgain() {
        openSidebar();
        listed("JTS-Light 1", "00:11:22:33:44:01");

        switchBluetooth(BluetoothAdapter.STATE_OFF);

        // Off clears BaseService.service, shows the notice and empties the list.
        assertNull(BaseService.service);
        assertEquals(tabs.getString(R.string.close_ble_notice), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(tabs).getAdapter().getCount());

        switchBluetooth(BluetoothAdapter.STATE_ON);
        Phone.idle(1000);

        // Turning on starts a new API18Service, whose scan lists the light again within one
        // second.
        assertTrue(BaseService.service instanceof API18Service);
        assertEquals(1, list(tabs).getAdapter().getCount());

        // Counting broadcasts first lets the check show that a ringing call yields exactly one new
        // broadcast after the restart.
        int broadcasts = shadowOf(tabs.getApplication()).getBroadcastIntents().size();
        SettingsTabTest.call(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(broadcasts + 1, shadowOf(tabs.getApplication()).getBroadcastIntents().size());
    }

    /** A device named JTS that the list never showed, out of range, and offering a battery service only. */
    @Test
    public void anUnlistedDeviceIsOpenedOnceAndSelectedWhileConnectedThoughItHasNoLightService() {
        tabs = StartTest.openTabs();
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:09");
        shadowOf(other).setName("JTS-Other");
        assertTrue(BaseService.service.connect(other.getAddress()));
        // A second connect to the same address opens no further link: one gatt in total.
        BaseService.service.connect(other.getAddress());
        assertEquals(1, shadowOf(other).getBluetoothGatts().size());

        BluetoothGatt link = shadowOf(other).getBluetoothGatts().get(0);
        // 0x180F is the standard Bluetooth battery service, the only service this link offers.
        shadowOf(link).addDiscoverableService(new BluetoothGattService(
                UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadowOf(link).notifyConnection(other.getAddress());
        // Waits for a broadcast whose device extra is this device; after a short pause the address
        // must be selected, though the link has no light service.
        Phone.until(() -> shadowOf(tabs.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> other.equals(sent.getParcelableExtra("device"))));
        SettingsTabTest.pause(100);
        assertTrue(tabs.selectedAddresses.contains(other.getAddress()));

        shadowOf(link).notifyDisconnection(other.getAddress());
        Phone.idle(0);
        assertFalse(tabs.selectedAddresses.contains(other.getAddress()));
    }

    private void switchBluetooth(int state) {
        // The adapter state is set before the broadcast, so code that asks the adapter sees the
        // same state the intent carries.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(state);
        tabs.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        Phone.idle(0);
    }

    @Test
    public void switchResponseFromTheLightBroadcastsSwitchStatusZero() {
        Light light = SettingsTabTest.connectLight();
        tabs = TabGroupManagerActivity.instance;

        assertTrue(light.sendNotification(Commands.SWITCH_RESPONSE));
        Phone.idle(0);

        List<Intent> sent = shadowOf(tabs.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(Commands.ACTION_SWITCH_STATUS, last.getAction());
        // -1 as the default makes a missing extra fail instead of reading as 0.
        assertEquals(0, last.getIntExtra("switchStatus", -1));
    }
}
