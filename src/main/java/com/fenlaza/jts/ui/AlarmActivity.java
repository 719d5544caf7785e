/*
 * Lets the user edit two light timings for one Bluetooth device: a turn-on timing (kind 1) and a
 * turn-off timing (kind 0). Each has a time, weekday checkboxes and an alarm switch, and the on
 * timing also has a shade flag and a colour. onCreate reads the device from the intent and loads
 * both timings, or builds defaults. initLayout then finds the views, fills them from the timings,
 * and only after that attaches listeners. Enabling a switch validates, saves and sends the timing
 * through TimingSender; disabling it, or editing a weekday or the shade, saves the timing switched
 * off and sends a disable command through the shared BaseService.
 */
package com.fenlaza.jts.ui;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaza.jts.db.TimingDao;
import com.fenlaza.jts.model.Device;
import com.fenlaza.jts.model.Timing;
import com.fenlaza.jts.services.BaseService;
import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.utils.TimingSender;
import com.fenlaza.jts.utils.UiUtils;

import java.util.Calendar;

public class AlarmActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    TextView turnOnTimeView;
    TextView turnOffTimeView;

    private ImageView turnOnSwitch;
    private ImageView turnOffSwitch;
    private ImageView onShadeView;
    private TextView onColorView;

    private Device device;

    private CheckBox turnOnMondayBox;
    private CheckBox turnOnTuesdayBox;
    private CheckBox turnOnWednesdayBox;
    private CheckBox turnOnThursdayBox;
    private CheckBox turnOnFridayBox;
    private CheckBox turnOnSaturdayBox;
    private CheckBox turnOnSundayBox;

    private CheckBox turnOffMondayBox;
    private CheckBox turnOffTuesdayBox;
    private CheckBox turnOffWednesdayBox;
    private CheckBox turnOffThursdayBox;
    private CheckBox turnOffFridayBox;
    private CheckBox turnOffSaturdayBox;
    private CheckBox turnOffSundayBox;

    /**
     * Created in onCreate and reused by showTimePicker to seed the dialog with the current time.
     */
    private Calendar calendar = null;
    /**
     * These objects are filled by loadOnTiming and loadOffTiming and edited in place by every
     * handler. TimingDao.save persists these same objects.
     */
    Timing onTiming;
    Timing offTiming;

    // Any edit of a timing switches its alarm off until it is enabled again
    void disableTiming(byte timingKind) {
        // Kind 1 is the on timing and 0 the off timing. Any other value updates neither, but
        // saveAndSendDisabled still sends the disable command.
        if (timingKind == 1) {
            onTiming.alarmSwitch = 0;
            updateOnSwitchImage();
        } else if (timingKind == 0) {
            offTiming.alarmSwitch = 0;
            updateOffSwitchImage();
        }

        // saveAndSendDisabled sets alarmSwitch to 0 again and persists it, so the image updated
        // above matches the stored state.
        saveAndSendDisabled(timingKind);
    }

    /**
     * The dialog starts at the current wall-clock time, not the stored timing's time, and false
     * selects a 12-hour picker. The listener receives this activity and the clicked view id.
     */
    private void showTimePicker(int viewId) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        new TimePickerDialog(this,
                new AlarmTimeSetListener(this, viewId),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    /**
     * When BleUtils reports no bluetooth service the command is dropped with no message. Otherwise
     * it goes to this device's address through the static BaseService.service.
     */
    private void sendCommand(byte[] command) {
        if (!BleUtils.isBluetoothServiceNull()) {
            BaseService.service.sendToDevice(command, device.deviceAddress);
        }
    }

    /**
     * A time of 00:00 counts as not set, which is the same value refreshViews shows as --:--. The
     * day flags are set to 0 or 1 by onCheckedChanged, so a sum of 0 means no weekday is chosen.
     * Only the first problem found gets a toast. For example, 07:30 with only Friday checked gives
     * a sum of 1 and returns true.
     */
    private boolean validateTiming(Timing timing) {
        boolean success = false;
        if (timing.hour == 0 && timing.minute == 0) {
            UiUtils.showToast(this, getString(R.string.please_set_time));
        } else if (timing.SundayCheck + timing.MondayCheck + timing.TuesdayCheck
                + timing.WednesdayCheck + timing.ThursdayCheck + timing.FridayCheck
                + timing.SaturdayCheck == 0) {
            UiUtils.showToast(this, getString(R.string.please_set_week));
        } else {
            success = true;
        }

        return success;
    }

    /**
     * Persists the timing with alarmSwitch 0, then sends an 11-byte command: 0x03, the kind byte,
     * and nine copies of the 0xFF value. 0xFF does not fit a Java byte literal, so it goes through
     * BleUtils.toByteValue.
     */
    private void saveAndSendDisabled(byte timingKind) {
        byte offValue = BleUtils.toByteValue(0xFF);
        if (timingKind == 1) {
            onTiming.alarmSwitch = 0;
            TimingDao.save(onTiming);
        } else if (timingKind == 0) {
            offTiming.alarmSwitch = 0;
            TimingDao.save(offTiming);
        }

        byte[] command = {
                0x03,
                timingKind,
                offValue,
                offValue,
                offValue,
                offValue,
                offValue,
                offValue,
                offValue,
                offValue,
                offValue,
        };

        sendCommand(command);
    }

    /**
     * The six clickable views and fourteen checkboxes all route to this activity's onClick and
     * onCheckedChanged, which dispatch on the view id.
     */
    private void bindListeners() {
        turnOnSwitch.setOnClickListener(this);
        turnOffSwitch.setOnClickListener(this);
        onShadeView.setOnClickListener(this);
        onColorView.setOnClickListener(this);
        turnOnTimeView.setOnClickListener(this);
        turnOffTimeView.setOnClickListener(this);

        turnOnMondayBox.setOnCheckedChangeListener(this);
        turnOnTuesdayBox.setOnCheckedChangeListener(this);
        turnOnWednesdayBox.setOnCheckedChangeListener(this);
        turnOnThursdayBox.setOnCheckedChangeListener(this);
        turnOnFridayBox.setOnCheckedChangeListener(this);
        turnOnSaturdayBox.setOnCheckedChangeListener(this);
        turnOnSundayBox.setOnCheckedChangeListener(this);

        turnOffMondayBox.setOnCheckedChangeListener(this);
        turnOffTuesdayBox.setOnCheckedChangeListener(this);
        turnOffWednesdayBox.setOnCheckedChangeListener(this);
        turnOffThursdayBox.setOnCheckedChangeListener(this);
        turnOffFridayBox.setOnCheckedChangeListener(this);
        turnOffSaturdayBox.setOnCheckedChangeListener(this);
        turnOffSundayBox.setOnCheckedChangeListener(this);
    }

    /**
     * Both timings must be loaded before initLayout, because refreshViews reads onTiming and
     * offTiming.
     */
    private void initTimings() {
        loadOnTiming();
        loadOffTiming();
        initLayout();
    }

    /**
     * Looks up the stored kind-1 timing for this device through a Timing key built from its
     * address. When none exists it builds a default that is not yet saved, with shade 1 and colour
     * R,G,B,W = 0,0,255,0.
     */
    private void loadOnTiming() {
        onTiming = TimingDao.find(new Timing(device.deviceAddress, 1));
        if (onTiming == null) {
            onTiming = new Timing();
            onTiming.deviceAddress = device.deviceAddress;
            onTiming.kind = 1;
            onTiming.lightSwitchType = 1;
            onTiming.shade = 1;
            onTiming.color_R = BleUtils.toByteValue(0);
            onTiming.color_G = BleUtils.toByteValue(0);
            onTiming.color_B = BleUtils.toByteValue(0xFF);
            onTiming.color_W = BleUtils.toByteValue(0);
            UiUtils.logInfo("定时开灯为空");
        }
        UiUtils.logInfo("定时开灯:%s", onTiming.toString());
    }

    /**
     * Same lookup for kind 0. The default has shade 0 and an all-zero colour; this screen has no
     * colour or shade controls for the off timing.
     */
    private void loadOffTiming() {
        offTiming = TimingDao.find(new Timing(device.deviceAddress, 0));
        if (offTiming == null) {
            offTiming = new Timing();
            offTiming.deviceAddress = device.deviceAddress;
            offTiming.kind = 0;
            offTiming.lightSwitchType = 0;
            offTiming.shade = 0;
            offTiming.color_R = BleUtils.toByteValue(0);
            offTiming.color_G = BleUtils.toByteValue(0);
            offTiming.color_B = BleUtils.toByteValue(0);
            offTiming.color_W = BleUtils.toByteValue(0);
            UiUtils.logInfo("定时关灯为空");
        }
        UiUtils.logInfo("定时关灯:%s", offTiming.toString());
    }

    /**
     * Copies both timings into the views. The colour swatch uses only the R, G and B bytes, each
     * converted by BleUtils.toUnsignedInt before Color.rgb, which expects 0 to 255. A time other
     * than 00:00 is zero-padded, so hour 7 and minute 5 show as 07:05.
     */
    private void refreshViews() {
        updateOnSwitchImage();
        int red = BleUtils.toUnsignedInt(onTiming.color_R);
        int green = BleUtils.toUnsignedInt(onTiming.color_G);
        int blue = BleUtils.toUnsignedInt(onTiming.color_B);
        onColorView.setBackgroundColor(Color.rgb(red, green, blue));
        if (onTiming.hour == 0 && onTiming.minute == 0) {
            turnOnTimeView.setText("--:--");
        } else {
            turnOnTimeView.setText(String.format("%02d:%02d", onTiming.hour, onTiming.minute));
        }

        turnOnMondayBox.setChecked(onTiming.MondayCheck == 1);
        turnOnTuesdayBox.setChecked(onTiming.TuesdayCheck == 1);
        turnOnWednesdayBox.setChecked(onTiming.WednesdayCheck == 1);
        turnOnThursdayBox.setChecked(onTiming.ThursdayCheck == 1);
        turnOnFridayBox.setChecked(onTiming.FridayCheck == 1);
        turnOnSaturdayBox.setChecked(onTiming.SaturdayCheck == 1);
        turnOnSundayBox.setChecked(onTiming.SundayCheck == 1);

        onShadeView.setSelected(onTiming.shade == 1);

        updateOffSwitchImage();

        if (offTiming.hour == 0 && offTiming.minute == 0) {
            turnOffTimeView.setText("--:--");
        } else {
            turnOffTimeView.setText(String.format("%02d:%02d", offTiming.hour, offTiming.minute));
        }

        turnOffMondayBox.setChecked(offTiming.MondayCheck == 1);
        turnOffTuesdayBox.setChecked(offTiming.TuesdayCheck == 1);
        turnOffWednesdayBox.setChecked(offTiming.WednesdayCheck == 1);
        turnOffThursdayBox.setChecked(offTiming.ThursdayCheck == 1);
        turnOffFridayBox.setChecked(offTiming.FridayCheck == 1);
        turnOffSaturdayBox.setChecked(offTiming.SaturdayCheck == 1);
        turnOffSundayBox.setChecked(offTiming.SundayCheck == 1);
    }

    /**
     * Any alarmSwitch value other than 1 shows the off image.
     */
    private void updateOnSwitchImage() {
        if (onTiming.alarmSwitch == 1) {
            turnOnSwitch.setImageResource(R.drawable.ic_switch_on);
        } else {
            turnOnSwitch.setImageResource(R.drawable.ic_switch_off);
        }
    }

    private void updateOffSwitchImage() {
        if (offTiming.alarmSwitch == 1) {
            turnOffSwitch.setImageResource(R.drawable.ic_switch_on);
        } else {
            turnOffSwitch.setImageResource(R.drawable.ic_switch_off);
        }
    }

    /**
     * Turning off needs no validation. Turning on proceeds only when validateTiming passes;
     * otherwise the image and the stored timing stay unchanged. alarmSwitch is set before
     * saveAndSendOn, so the saved and sent timing carries the enabled flag.
     */
    private void toggleOnSwitch() {
        if (onTiming.alarmSwitch == 1) {
            turnOnSwitch.setImageResource(R.drawable.ic_switch_off);
            onTiming.alarmSwitch = 0;
            saveAndSendDisabled((byte) 1);
        } else {
            if (validateTiming(onTiming)) {
                turnOnSwitch.setImageResource(R.drawable.ic_switch_on);
                onTiming.alarmSwitch = 1;
                saveAndSendOn();
            }
        }
    }

    /**
     * Same as toggleOnSwitch, but for the kind-0 timing.
     */
    private void toggleOffSwitch() {
        if (offTiming.alarmSwitch == 1) {
            turnOffSwitch.setImageResource(R.drawable.ic_switch_off);
            offTiming.alarmSwitch = 0;
            saveAndSendDisabled((byte) 0);
        } else {
            if (validateTiming(offTiming)) {
                turnOffSwitch.setImageResource(R.drawable.ic_switch_on);
                offTiming.alarmSwitch = 1;
                saveAndSendOff();
            }
        }
    }

    /**
     * Any shade value other than 1 becomes 1, and 1 becomes 0. The result is saved at once.
     */
    private void toggleOnShade() {
        if (onTiming.shade == 1) {
            onTiming.shade = 0;
        } else {
            onTiming.shade = 1;
        }
        onShadeView.setSelected(onTiming.shade == 1);
        TimingDao.save(onTiming);
    }

    /**
     * Saves before sending, so the stored copy matches what TimingSender receives: the kind byte,
     * the device address and the whole timing.
     */
    private void saveAndSendOn() {
        TimingDao.save(onTiming);
        TimingSender.sendTiming((byte) 1, device.deviceAddress,
                onTiming);
    }

    private void saveAndSendOff() {
        TimingDao.save(offTiming);
        TimingSender.sendTiming((byte) 0, device.deviceAddress,
                offTiming);
    }

    /**
     * The request code 86573365 must match the case in onActivityResult, which reads the chosen
     * colour back.
     */
    private void pickOnColor() {
        startActivityForResult(new Intent(this, ColorPickerActivity.class), 86573365);
    }

    /**
     * Every view must be found before refreshViews and bindListeners touch them.
     */
    @Override
    protected void initLayout() {
        turnOnSwitch = (ImageView) findViewById(R.id.iv_timing_turn_on_switch);
        turnOffSwitch = (ImageView) findViewById(R.id.iv_timing_turn_off_switch);
        onShadeView = (ImageView) findViewById(R.id.iv_timing_on_shade);
        onColorView = (TextView) findViewById(R.id.tv_timing_on_color);
        turnOnTimeView = (TextView) findViewById(R.id.tv_turn_on_time);
        turnOffTimeView = (TextView) findViewById(R.id.tv_turn_off_time);

        turnOnMondayBox = (CheckBox) findViewById(R.id.timing_turn_on_monday);
        turnOnTuesdayBox = (CheckBox) findViewById(R.id.timing_turn_on_tuesday);
        turnOnWednesdayBox = (CheckBox) findViewById(R.id.timing_turn_on_wednesday);
        turnOnThursdayBox = (CheckBox) findViewById(R.id.timing_turn_on_thursday);
        turnOnFridayBox = (CheckBox) findViewById(R.id.timing_turn_on_friday);
        turnOnSaturdayBox = (CheckBox) findViewById(R.id.timing_turn_on_saturday);
        turnOnSundayBox = (CheckBox) findViewById(R.id.timing_turn_on_sunday);

        turnOffMondayBox = (CheckBox) findViewById(R.id.timing_turn_off_monday);
        turnOffTuesdayBox = (CheckBox) findViewById(R.id.timing_turn_off_tuesday);
        turnOffWednesdayBox = (CheckBox) findViewById(R.id.timing_turn_off_wednesday);
        turnOffThursdayBox = (CheckBox) findViewById(R.id.timing_turn_off_thursday);
        turnOffFridayBox = (CheckBox) findViewById(R.id.timing_turn_off_friday);
        turnOffSaturdayBox = (CheckBox) findViewById(R.id.timing_turn_off_saturday);
        turnOffSundayBox = (CheckBox) findViewById(R.id.timing_turn_off_sunday);

        refreshViews();
        // Listeners are attached only after refreshViews has set the checkboxes. setChecked fires
        // OnCheckedChangeListener when the state changes, so attaching them earlier would switch
        // alarms off and send disable commands at startup.
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alarm;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.timing);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Only a RESULT_OK result is used, so a cancelled picker leaves the colour as it was. The
        // swatch takes rgbPixel, falling back to gray 100,100,100. onTiming takes R, G, B and W
        // from the first four bytes of colorArray, and these are written by the next
        // TimingDao.save of onTiming.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 86573365:
                    int rgbPixel = data.getIntExtra("rgbPixel", Color.rgb(100, 100, 100));
                    onColorView.setBackgroundColor(rgbPixel);
                    byte[] colorArray = data.getByteArrayExtra("colorArray");
                    onTiming.color_R = colorArray[0];
                    onTiming.color_G = colorArray[1];
                    onTiming.color_B = colorArray[2];
                    onTiming.color_W = colorArray[3];
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox writes 1 or 0 into its day flag and then disables its own timing. Changing
        // the schedule therefore always needs the switch turned on again, which runs
        // validateTiming again.
        int id = buttonView.getId();
        switch (id) {
            case R.id.timing_turn_on_monday:
                onTiming.MondayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 1);
                break;
            case R.id.timing_turn_on_tuesday:
                onTiming.TuesdayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 1);
                break;
            case R.id.timing_turn_on_wednesday:
                onTiming.WednesdayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 1);
                break;
            case R.id.timing_turn_on_thursday:
                onTiming.ThursdayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 1);
                break;
            case R.id.timing_turn_on_friday:
                onTiming.FridayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 1);
                break;
            case R.id.timing_turn_on_saturday:
                onTiming.SaturdayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 1);
                break;
            case R.id.timing_turn_on_sunday:
                onTiming.SundayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 1);
                break;

            case R.id.timing_turn_off_monday:
                offTiming.MondayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 0);
                break;
            case R.id.timing_turn_off_tuesday:
                offTiming.TuesdayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 0);
                break;
            case R.id.timing_turn_off_wednesday:
                offTiming.WednesdayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 0);
                break;
            case R.id.timing_turn_off_thursday:
                offTiming.ThursdayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 0);
                break;
            case R.id.timing_turn_off_friday:
                offTiming.FridayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 0);
                break;
            case R.id.timing_turn_off_saturday:
                offTiming.SaturdayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 0);
                break;
            case R.id.timing_turn_off_sunday:
                offTiming.SundayCheck = isChecked ? 1 : 0;
                disableTiming((byte) 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each time view opens the picker with its own id.
        int id = v.getId();
        switch (id) {
            case R.id.iv_timing_turn_on_switch:
                toggleOnSwitch();
                break;
            case R.id.iv_timing_turn_off_switch:
                toggleOffSwitch();
                break;

            case R.id.tv_turn_on_time:
                showTimePicker(R.id.tv_turn_on_time);
                break;
            case R.id.tv_turn_off_time:
                showTimePicker(R.id.tv_turn_off_time);
                break;

            case R.id.iv_timing_on_shade:
                // The shade is saved first, then disableTiming saves again with the alarm off and
                // sends the "off" command.
                toggleOnShade();
                disableTiming((byte) 1);
                break;
            case R.id.tv_timing_on_color:
                pickOnColor();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        device = getIntent().getParcelableExtra("device");
        initTimings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
