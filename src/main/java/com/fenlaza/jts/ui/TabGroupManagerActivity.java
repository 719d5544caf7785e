/*
 * Main screen: a radio group switches between four fragments, and a sidebar popup lists Bluetooth
 * devices that can be connected or disconnected one at a time or all in sequence. Device state
 * lives in devices, selectedAddresses and selectingAll, which are shared with the listeners and
 * the BluetoothEventReceiver this class creates. The receiver's connect and disconnect events
 * drive connectNext, which steps through the list. onCreate runs initSidebar, which creates the
 * list, adapter and select-all view, before registering the receiver and before onStart loads
 * devices. Connects, disconnects and scan starts are posted to the shared TaskHandler.
 */
package com.fenlaza.jts.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlaza.jts.adapter.DeviceCallback;
import com.fenlaza.jts.adapter.DeviceListAdapter;
import com.fenlaza.jts.protocol.Commands;
import com.fenlaza.jts.db.DeviceDao;
import com.fenlaza.jts.model.Device;
import com.fenlaza.jts.services.API18Service;
import com.fenlaza.jts.services.BaseService;
import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.utils.TaskHandler;
import com.fenlaza.jts.utils.UiUtils;
import com.fenlaza.jts.view.pull_view.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class TabGroupManagerActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    /**
     * Fragments already added to the container; showFragment hides every one of them before
     * showing the chosen fragment.
     */
    private ArrayList fragments = null;
    /**
     * Keyed by radio button id: initFragments fills fragmentsById, and initTitles fills
     * titleResIds with the matching title string resource for the same four ids.
     */
    private SparseArray fragmentsById = null;
    private SparseArray titleResIds = null;

    private TextView titleView;
    private RadioGroup radioGroup;
    /**
     * Static, so the back-press count is shared across instances; only the press that leaves for
     * the home screen resets it to 0.
     */
    private static int pressCount = 0;
    private SharedPreferences prefs;

    /**
     * Addresses of connected devices, shared with BluetoothEventReceiver; it can hold addresses
     * that are not in devices, and onDestroy clears it and sets it to null.
     */
    public HashSet selectedAddresses = null;
    private PopupWindow sidebarWindow = null;
    TextView selectAllView;

    void showFragment(int id) {
        Fragment fragment = (Fragment) fragmentsById.get(id);
        this.titleView.setText((Integer) (titleResIds.get(id)));

        FragmentTransaction transaction = this.fragmentManager.beginTransaction();

        for (Fragment f : (ArrayList<Fragment>) fragments) {
            transaction.hide(f);
        }

        if (fragments.contains(fragment)) {
            transaction.show(fragment);
        } else {
            // First display: the fragment gets an empty arguments bundle before it is added, and
            // it is recorded so later calls only show it.
            fragment.setArguments(new Bundle());
            transaction.add(R.id.ll_container, fragment);
            fragments.add(fragment);
        }

        transaction.commit();
    }

    /**
     * Action 1 starts a connect and action 2 a disconnect; any other value does nothing.
     */
    void connectOrDisconnect(int action, Device device) {
        // While the Bluetooth service is absent nothing happens. Otherwise a progress dialog opens
        // and the request is posted; outside a select-all run, BluetoothEventReceiver closes the
        // dialog when the connect or disconnect broadcast arrives.
        if (!BleUtils.isBluetoothServiceNull()) {
            if (action == 1) {
                UiUtils.showProgress(this, getString(R.string.connecting));
                connectDevice(device.deviceAddress);
            } else if (action == 2) {
                UiUtils.showProgress(this, getString(R.string.disconnecting));
                disconnectDevice(device.deviceAddress);
            }
        }
    }

    /**
     * Continues a select-all run from the given device's position, connecting while the label
     * reads select-all and disconnecting otherwise. With 3 devices, finishing index 0 posts index
     * 1, finishing index 1 posts index 2, and finishing index 2, the last, closes the dialog and
     * ends the run. A device not in the list returns at once. A null device leaves nextIndex at
     * -1, which ends the run only when the list is empty and otherwise posts nothing.
     */
    void connectNext(Device device) {
        if (BleUtils.isBluetoothServiceNull()) {
            return;
        }

        int nextIndex = -1;

        if (device != null) {
            int index = devices.indexOf(device);

            if (index == -1) {
                return;
            }

            nextIndex = index;
        }

        // The label is read back to choose the direction; the receiver calls this method before it
        // updates the label.
        String text = selectAllView.getText().toString().trim();

        if (text.equals(getString(R.string.select_all))) {
            selectingAll = true;

            if (nextIndex != -1 && nextIndex < devices.size() - 1) {
                connectDevice(((Device) devices.get(nextIndex + 1)).deviceAddress);
            } else if (nextIndex == devices.size() - 1) {
                UiUtils.dismissProgress(this);
                selectingAll = false;
            }
        } else {
            selectingAll = true;

            if (nextIndex != -1 && nextIndex < devices.size() - 1) {
                disconnectDevice(((Device) devices.get(nextIndex + 1)).deviceAddress);
            } else if (nextIndex == devices.size() - 1) {
                UiUtils.dismissProgress(this);
                selectingAll = false;
            }
        }
    }

    /**
     * ConnectRunnable receives this activity and the address and runs later on TaskHandler.
     */
    private void connectDevice(String deviceAddress) {
        TaskHandler.instance.post(new ConnectRunnable(this, deviceAddress));
    }

    void showSidebar(boolean show) {
        if (show) {
            if (this.sidebarWindow == null) {
                initSidebar();
            }

            // Places the popup so its bottom meets the screen bottom: a 1920-pixel screen and a
            // 1500-pixel popup give y = 420 from the top.
            int y = Math.abs(MyApp.displayMetrics.heightPixels - this.sidebarWindow.getHeight());

            this.sidebarWindow.showAtLocation(this.leftImage,
                    Gravity.LEFT | Gravity.TOP, 0, y);

            // The pull-down notice shows until hideNotice stores it as seen; a HideNoticeRunnable
            // tagged msgWhatNotice is sent, delayed by noticeDelayMillis.
            if (this.sidebarWindow.isShowing()) {
                boolean isCompleted = prefs.getBoolean("CLICK_GO_SCAN_LIGHTS_NOTICE_COMPLETE", false);

                if (!isCompleted) {
                    this.pullDownNoticeView.setVisibility(View.VISIBLE);

                    Message message = TaskHandler.instance.obtainMessage();
                    message.what = msgWhatNotice;
                    message.obj = new HideNoticeRunnable(this);
                    TaskHandler.instance.sendMessageDelayed(message, noticeDelayMillis);
                }
            }
        } else {
            // Hiding also creates the popup if it does not exist yet, so dismiss has a window to
            // act on.
            if (this.sidebarWindow == null) {
                initSidebar();
            }

            this.sidebarWindow.dismiss();
        }
    }

    TextView pullDownNoticeView;

    /**
     * Stores the seen flag, so showSidebar does not show the notice again while this preference
     * stays set; commit writes it synchronously.
     */
    final void hideNotice() {
        this.pullDownNoticeView.setVisibility(View.GONE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("CLICK_GO_SCAN_LIGHTS_NOTICE_COMPLETE", true);
        editor.commit();
    }

    /**
     * Each radio button id maps to a new fragment instance, which showFragment adds to the
     * container only on its first display.
     */
    private void initFragments() {
        this.fragmentsById = new SparseArray();
        this.fragmentsById.put(R.id.rb_color, new ColorFragment());
        this.fragmentsById.put(R.id.rb_scenario, new ScenarioFragment());
        this.fragmentsById.put(R.id.rb_music, new MusicPlayerFragment());
        this.fragmentsById.put(R.id.rb_setting, new DeviceSettingFragment());
    }

    private void initTitles() {
        this.titleResIds = new SparseArray();
        this.titleResIds.put(R.id.rb_color, R.string.color_dish);
        this.titleResIds.put(R.id.rb_scenario, R.string.scenario);
        this.titleResIds.put(R.id.rb_music, R.string.music);
        this.titleResIds.put(R.id.rb_setting, R.string.setting);
    }

    /**
     * True during a select-all run: the receiver then calls connectNext after each event and
     * leaves the progress dialog open, and connectNext clears the flag after the last device.
     */
    boolean selectingAll;

    /**
     * Starts a run with the first listed device; each later device follows from
     * BluetoothEventReceiver through connectNext. The select-all label chooses connect or
     * disconnect, and an empty list only shows a toast.
     */
    final void connectAll() {
        if (BleUtils.isBluetoothServiceNull()) {
            return;
        }

        if (devices.size() == 0) {
            UiUtils.showToast(this, this.getString(R.string.not_select_devices));
            return;
        }

        String text = selectAllView.getText().toString().trim();

        if (text.equals(getString(R.string.select_all))) {
            this.selectingAll = true;
            UiUtils.showProgress(this, getString(R.string.connecting));
            connectDevice(((Device) devices.get(0)).deviceAddress);
        } else {
            this.selectingAll = true;
            UiUtils.showProgress(this, getString(R.string.disconnecting));
            disconnectDevice(((Device) devices.get(0)).deviceAddress);
        }
    }

    private void disconnectDevice(String deviceAddress) {
        TaskHandler.instance.post(new DisconnectRunnable(this, deviceAddress));
    }

    /**
     * Devices shown in the sidebar; initSidebar creates the list together with its adapter, so
     * both are null before that call.
     */
    ArrayList devices = null;
    DeviceListAdapter deviceAdapter = null;

    private void initSidebar() {
        View sidebarView = this.getLayoutInflater().inflate(R.layout.sidebar, null);

        // measure(0, 0) passes unspecified specs, so the view reports its natural height, which
        // becomes the popup height.
        sidebarView.measure(0, 0);

        // The width is a fixed fraction of the screen width, truncated to an int.
        int width = (int) (MyApp.displayMetrics.widthPixels * 0.5833333F);
        int height = sidebarView.getMeasuredHeight();

        this.sidebarWindow = new PopupWindow(sidebarView, width, height);
        this.sidebarWindow.setAnimationStyle(R.style.sidebar_anim_style);

        View hideSidebarButton = sidebarView.findViewById(R.id.ibtn_hide_sidebar);
        hideSidebarButton.setOnClickListener(new HideSidebarClickListener(this));

        this.selectAllView = (TextView) sidebarView.findViewById(R.id.tv_select_all);
        this.pullDownNoticeView = (TextView) sidebarView.findViewById(R.id.tv_pull_down_notice);
        this.selectAllView.setOnClickListener(new ConnectAllClickListener(this));

        // The list and adapter are created here, so any code that touches devices or deviceAdapter
        // must run after this method.
        this.devices = new ArrayList();
        this.deviceAdapter = new DeviceListAdapter(this.devices);
        this.deviceAdapter.setCallback(this.deviceCallback);

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) sidebarView.findViewById(R.id.pull_refresh_list);
        pullToRefreshListView.setOnRefreshListener(new ActivityPullListener(this));

        View introLayout = sidebarView.findViewById(R.id.ll_intro);
        introLayout.measure(0, 0);

        ListView listView = pullToRefreshListView.getRefreshableView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
        // The list height is the screen height minus the intro section's natural height, e.g. 1920
        // minus 300 gives 1620 pixels.
        params.height = (MyApp.displayMetrics.heightPixels - introLayout.getMeasuredHeight());

        listView.setLayoutParams(params);
        listView.setItemsCanFocus(true);
        listView.setAdapter(this.deviceAdapter);
    }

    /**
     * Messages are tagged with msgWhatUpdateCheck so onDestroy can remove any that are still
     * pending.
     */
    private void scheduleUpdateCheck(boolean silent, long delayMillis) {
        Message message = TaskHandler.instance.obtainMessage();
        message.what = msgWhatUpdateCheck;
        message.obj = new UpdateCheckRunnable(this, silent);
        TaskHandler.instance.sendMessageDelayed(message, delayMillis);
    }

    private BluetoothEventReceiver bluetoothReceiver = null;

    private void registerBluetoothReceiver() {
        // The receiver gets only Commands.ACTION_ENUM_BROADCAST intents;
        // unregisterBluetoothReceiver sets the field to null, so a second call does nothing.
        bluetoothReceiver = new BluetoothEventReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Commands.ACTION_ENUM_BROADCAST);
        registerReceiver(bluetoothReceiver, intentFilter);
    }

    private void unregisterBluetoothReceiver() {
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
    }

    /**
     * Schedules an update check eight seconds later, at most once per calendar day in the default
     * locale, while notices are enabled, and stores the day it is scheduled.
     */
    private void checkDailyNotice() {
        SharedPreferences prefs = getSharedPreferences("Shining_shoe", Context.MODE_PRIVATE);
        String lastDate = prefs.getString(Commands.LAST_NOTICE_DATE_KEY, "");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        //是否提示
        boolean isNotice = prefs.getBoolean(Commands.NOTICE_ENABLED_KEY, true);
        // The dates are compared as yyyy-MM-dd text, so any stored value other than today's string
        // counts as a new day.
        boolean isDiff = !lastDate.equals(today);

        if (isNotice && isDiff) {
            scheduleUpdateCheck(true, 8000);
            prefs.edit().putString(Commands.LAST_NOTICE_DATE_KEY, today).commit();
        }
    }

    /**
     * Spreads the buttons across the screen: the width left after their natural widths is divided
     * by 8 and used as the left and right margin of each button, so four buttons take up the whole
     * spare width. Example: 1080 pixels minus 600 of buttons leaves 480, giving a 60-pixel margin
     * on each side.
     */
    private void layoutRadioButtons() {
        // calculate radio buttons' total width
        int totalWidth = 0;
        int count = this.radioGroup.getChildCount();

        for (int t = 0; t < count; t++) {
            View child = this.radioGroup.getChildAt(t);
            child.measure(0, 0);
            totalWidth += child.getMeasuredWidth();
        }

        // layout radio buttons
        int leftWidth = MyApp.displayMetrics.widthPixels - totalWidth;
        int width = leftWidth / 8;

        for (int k = 0; k < count; k++) {
            RadioButton button = (RadioButton) this.radioGroup.getChildAt(k);
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) button.getLayoutParams();
            // Every case sets the same margins, so a button's position in the group makes no
            // difference.
            switch (k) {
                case 0:
                    params.setMargins(width, 0, width, 0);
                    break;
                case 1:
                    params.setMargins(width, 0, width, 0);
                    break;
                case 2:
                    params.setMargins(width, 0, width, 0);
                    break;
                default:
                    params.setMargins(width, 0, width, 0);
                    break;
            }
            button.setLayoutParams(params);
        }
    }

    /**
     * Message tags: onDestroy removes pending messages tagged msgWhatUpdateCheck, and
     * msgWhatNotice marks the delayed hiding of the notice.
     */
    private final int msgWhatUpdateCheck = 538251781;
    final int msgWhatNotice = 352462593;
    private final int noticeDelayMillis = 3000;

    private void startBluetoothService() {
        Intent intent = new Intent();
        intent.setClass(this, API18Service.class);
        startService(intent);
    }

    /**
     * Created with the field initialisers, before onCreate, and set as the device adapter's
     * callback in initSidebar.
     */
    private DeviceCallback deviceCallback = new DeviceViewFactory(this);

    /**
     * Adds each device the service reports as connected to the list and the selection with status
     * 1, inserting a database record for any unknown address. Called from onStart and after a
     * rescan; it needs devices and selectedAddresses to exist already.
     */
    final void loadBluetoothDevices() {
        if (BleUtils.isBluetoothServiceNull()) {
            return;
        }

        ArrayList<BluetoothDevice> connectedDevices = BaseService.service.getConnectedDevices();

        if (connectedDevices.size() == 0) {
            return;
        }

        for (BluetoothDevice bluetoothDevice : connectedDevices) {
            Device device = DeviceDao.findByAddress(bluetoothDevice.getAddress());

            if (device == null) {
                device = new Device();
                device.deviceAddress = bluetoothDevice.getAddress();
                device.deviceName = bluetoothDevice.getName();

                DeviceDao.insert(device);
            }

            this.selectedAddresses.add(device.deviceAddress);
            device.status = 1;

            if (!this.devices.contains(device)) {
                this.devices.add(device);
                this.deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the list and resets the select-all label, but leaves selectedAddresses unchanged.
     */
    public void clearDevices() {
        this.devices.clear();
        this.deviceAdapter.notifyDataSetChanged();
        this.selectAllView.setText(R.string.select_all);
        this.selectAllView.setSelected(false);
    }

    public boolean shakeHandsOff = true;

    /**
     * Before a new scan, devices that are not connected are dropped from the list, the selection
     * and the service's scanned set, so only connected devices stay. The scan starts when
     * ScanStartRunnable runs on TaskHandler; if a scan is already running, only a toast is shown.
     */
    public void scanDevices() {
        if (BleUtils.isBluetoothServiceNull()) {
            return;
        }

        if (BaseService.service.scanning) {
            UiUtils.showToast(this, this.getString(R.string.scanning));
            return;
        }

        if (this.devices.size() > 0) {
            // Entries are gathered first and removed after the loop, since removing from devices
            // inside the for-each loop would throw ConcurrentModificationException.
            HashMap removedDevices = new HashMap();

            Device device;

            for (Object item : this.devices) {
                device = (Device) item;

                if (!BaseService.service.isConnected(device.deviceAddress)) {
                    removedDevices.put(device.deviceAddress, device);
                    this.selectedAddresses.remove(device.deviceAddress);
                }
            }

            BaseService.service.scannedAddresses.removeAll(removedDevices.keySet());
            this.devices.removeAll(removedDevices.values());
        }

        this.deviceAdapter.notifyDataSetChanged();

        // Clears the service's whole scanned-address set, not just the entries that were removed
        // above.
        BaseService.service.scannedAddresses.clear();

        // The progress dialog opens only while the sidebar is showing; the found-device broadcast
        // closes it.
        if (this.sidebarWindow.isShowing()) {
            UiUtils.showProgress(this, getString(R.string.searching));
        }

        TaskHandler.instance.post(new ScanStartRunnable(this));
    }

    /**
     * Static reference set near the end of onCreate and cleared in onDestroy.
     */
    public static TabGroupManagerActivity instance = null;

    @Override
    public void leftClick(View view) {
        showSidebar(true);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        this.fragments = new ArrayList();
        this.selectedAddresses = new HashSet();
        this.fragmentManager = getFragmentManager();

        // layoutRadioButtons and initSidebar read the screen metrics, so they are filled in first
        // if still missing.
        if (MyApp.displayMetrics == null) {
            BleUtils.updateScreenMetrics(this);
        }

        this.prefs = this.getSharedPreferences("Shining_shoe", Context.MODE_PRIVATE);

        // Order matters: the fragment and title maps must exist before showFragment, and
        // initSidebar must create the device list before the receiver is registered and before
        // onStart loads devices.
        startBluetoothService();
        initLayout();
        initFragments();
        initTitles();
        showFragment(R.id.rb_music);
        initSidebar();

        TabGroupManagerActivity.instance = this;

        registerBluetoothReceiver();

        checkDailyNotice();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending update check so it cannot run against a destroyed activity.
        TaskHandler.instance.removeMessages(msgWhatUpdateCheck);

        if (TabGroupManagerActivity.instance != null) {
            TabGroupManagerActivity.instance = null;
        }

        if (this.selectedAddresses != null) {
            this.selectedAddresses.clear();
            this.selectedAddresses = null;
        }

        unregisterBluetoothReceiver();

        if (this.sidebarWindow != null) {
            this.sidebarWindow.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart and relies on the list created by initSidebar during onCreate.
        loadBluetoothDevices();

        super.onStart();
    }

    @Override
    protected void initLayout() {
        initLeftButton();
        this.radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        layoutRadioButtons();
        this.radioGroup.setOnCheckedChangeListener(new ActivityCheckedListener(this));
    }

    public void rightClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, HelpDetailActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_group;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.app_name);
    }

    @Override
    protected void initLeftButton() {
        this.leftImage = (ImageView) findViewById(R.id.iv_left);
    }

    @Override
    protected void initTitle() {
        this.titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void handleBackClick() {
        // Back first closes an open sidebar. Otherwise the first press shows a toast, and the next
        // press cancels that toast, goes to the home screen and resets the static count to 0.
        if (this.sidebarWindow.isShowing()) {
            this.sidebarWindow.dismiss();
        } else if (pressCount == 0) {
            UiUtils.showToast(this, this.getString(R.string.click_again_go_desktop));
            pressCount++;
        } else if (pressCount >= 1) {
            if (UiUtils.toast != null) {
                UiUtils.toast.cancel();
            }

            BleUtils.goToHome(this);
            pressCount = 0;
        }
    }
}
