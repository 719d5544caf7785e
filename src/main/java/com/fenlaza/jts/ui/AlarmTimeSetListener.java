/*
 * Handles the time picked in a time picker for the alarm screen. The time is shown in the text
 * view this listener was built for, and its hour and minute are stored as bytes in that view's
 * timing record.
 */
package com.fenlaza.jts.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.fenlaza.jts.utils.BleUtils;

import java.util.Locale;

class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final AlarmActivity alarmActivity;
    final int timeViewId;

    AlarmTimeSetListener(AlarmActivity activity, int timeViewId) {
        this.alarmActivity = activity;
        this.timeViewId = timeViewId;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // The time is zero-padded, so hour 7 and minute 5 show as "07:05".
        String time = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);

        switch (timeViewId) {
            case R.id.tv_turn_on_time:
                this.alarmActivity.turnOnTimeView.setText(time);
                this.alarmActivity.onTiming.hour = BleUtils.toByteValue(hour);
                this.alarmActivity.onTiming.minute = BleUtils.toByteValue(minute);
                // Both branches also call disableTiming, with 1 for the on time and 0 for the off
                // time; a view id matching neither case changes nothing.
                this.alarmActivity.disableTiming((byte) 1);
                break;
            case R.id.tv_turn_off_time:
                this.alarmActivity.turnOffTimeView.setText(time);
                this.alarmActivity.offTiming.hour = BleUtils.toByteValue(hour);
                this.alarmActivity.offTiming.minute = BleUtils.toByteValue(minute);
                this.alarmActivity.disableTiming((byte) 0);
                break;
        }
    }

}
