/*
 * Drives the timer screen of a connected stub light under Robolectric. It covers opening the
 * screen from the sidebar, editing the on- and off-timings, and restarting. After each step it
 * checks the views, the rows TimingDao stores, and the frames written to the light's timing
 * characteristic. Kind 1 is the on-timing and kind 0 the off-timing, as the view ids used with
 * each show. sends() counts the writes before an action and waits for the next one, so each
 * assertion sees the frame that action produced.
 */
package com.fenlaza.jts.ui;

import static com.fenlaza.jts.ui.LightsTest.connect;
import static com.fenlaza.jts.ui.SettingsTabTest.imageOf;
import static com.fenlaza.jts.ui.SettingsTabTest.textOf;
import static com.fenlaza.jts.ui.StartTest.openTabs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.fenlaza.jts.db.TimingDao;
import com.fenlaza.jts.model.Timing;
import com.fenlaza.jts.protocol.GattUuids;
import com.fenlaza.jts.services.MusicPlayService;
import com.fenlaza.jts.stubs.Light;
import com.fenlaza.jts.stubs.MediaLibrary;
import com.fenlaza.jts.stubs.Phone;
import com.fenlaza.jts.utils.TimingSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The timer screen of a connected light, opened from its alarm button in the sidebar: its two
 * timings, what is stored, and the frames that reach the light.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * The address of the stub light, also used for every stored-row lookup in stored().
     */
    static final String ADDRESS = "00:11:22:33:44:06";
    /**
     * Sunday-first order. Lowercased, the names build the check box ids, and they build the Timing
     * field names. The index is the bit each day sets in the day byte of a frame.
     */
    static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    Light light;

    @Before
    public void lightInRange() {
        // A fresh light in range before each test; each test connects to it through the sidebar.
        light = Light.inRange("JTS-Light 6", ADDRESS);
    }

    /** Taps the alarm button of the light, connected from the sidebar, and returns the screen it opens. */
    AlarmActivity openAlarm(TabGroupManagerActivity tabs) {
        // The alarm button is found in the view that connect returns; Phone.follow gives back the
        // screen the tap opened.
        connect(tabs, light).findViewById(R.id.ibtn_alarm).performClick();
        return Phone.follow(tabs);
    }

    /** Taps the alarm button of the light, already connected, again. */
    static AlarmActivity reopenAlarm(TabGroupManagerActivity tabs) {
        // Row 0 of the sidebar, the only light put in range.
        LightsTest.row(tabs, 0).findViewById(R.id.ibtn_alarm).performClick();
        return Phone.follow(tabs);
    }

    List<byte[]> timing() {
        return light.writes(GattUuids.TIMING_CHARACTERISTIC_UUID);
    }

    /** Runs what the user does and returns the frame it writes to the light's timing characteristic. */
    byte[] sends(Runnable action) {
        // Counting first means the frame returned is the first one written after the action, not
        // an earlier one.
        int before = timing().size();
        action.run();
        Phone.until(() -> timing().size() > before);
        return timing().get(before);
    }

    static byte[] off(int kind) {
        // The switched-off frame of a kind: 11 bytes, all 0xFF except 3 and then the kind. For
        // example, off(1) is 3, 1 and nine 0xFF.
        byte[] frame = new byte[11];
        Arrays.fill(frame, (byte) 0xFF);
        frame[0] = 3;
        frame[1] = (byte) kind;
        return frame;
    }

    /**
     * Lets frames be written with int literals such as 0xFF, each narrowed to a byte.
     */
    static byte[] bytes(int... values) {
        byte[] frame = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            frame[i] = (byte) values[i];
        }
        return frame;
    }

    /** Taps the time, sets it in the picker the user sees and confirms it. */
    static void pickTime(Activity alarm, int viewId, int hour, int minute) {
        alarm.findViewById(viewId).performClick();
        // The tap opens a TimePickerDialog; the time is set on it and OK is pressed, as a user
        // would.
        TimePickerDialog dialog = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(0);
    }

    static void tap(Activity alarm, int viewId) {
        alarm.findViewById(viewId).performClick();
    }

    static Timing stored(int kind) {
        // Null until something has been saved for that kind.
        return TimingDao.find(new Timing(ADDRESS, kind));
    }

    @Test
    public void alarmButtonOpensDefaultsAndPausesMusic() {
        // One song in the library, so the music bar has something to play.
        MediaLibrary.add("Blue Lights", "The Lamps", 215000);
        TabGroupManagerActivity tabs = openTabs();
        Phone.until(() -> textOf(tabs, R.id.stv_music_name).length() > 0);
        tap(tabs, R.id.ibtn_pause_play);
        // Music is playing before the timer screen opens, so the next assertion can show it
        // pauses.
        assertTrue(MusicPlayService.instance.isPlaying());

        AlarmActivity alarm = openAlarm(tabs);
        assertFalse(MusicPlayService.instance.isPlaying());
        // "--:--" shows a time that was never set.
        assertEquals("--:--", textOf(alarm, R.id.tv_turn_on_time));
        assertEquals("--:--", textOf(alarm, R.id.tv_turn_off_time));
        for (String day : DAYS) {
            for (String kind : new String[] {"on", "off"}) {
                int id = alarm.getResources().getIdentifier("timing_turn_" + kind + "_" + day.toLowerCase(),
                        "id", alarm.getPackageName());
                assertFalse(day, ((CheckBox) alarm.findViewById(id)).isChecked());
            }
        }
        // Defaults: a blue on-colour, the switch off, and no stored row until the user edits
        // something.
        assertEquals(Color.BLUE, ((ColorDrawable) alarm.findViewById(R.id.tv_timing_on_color).getBackground()).getColor());
        assertEquals(R.drawable.ic_switch_off, imageOf(alarm, R.id.iv_timing_turn_on_switch));
        assertNull(stored(1));
    }

    @Test
    public void timeDayAndShadeEditsAreStoredAndSwitchTheTimingOff() {
        AlarmActivity alarm = openAlarm(openTabs());
        // Each edit of a time, day or shade stores the timing with alarmSwitch 0 and writes the
        // off frame of its kind; here the on time writes off(1).
        assertArrayEquals(off(1), sends(() -> pickTime(alarm, R.id.tv_turn_on_time, 7, 5)));
        assertEquals("07:05", textOf(alarm, R.id.tv_turn_on_time));
        Timing on = stored(1);
        assertEquals(7, on.hour);
        assertEquals(5, on.minute);
        assertEquals(0, on.alarmSwitch);

        // A day of the off-timing writes off(0) and is stored under kind 0.
        assertArrayEquals(off(0), sends(() -> tap(alarm, R.id.timing_turn_off_sunday)));
        assertEquals(0, stored(0).alarmSwitch);

        // A tap on the shade stores shade 0, leaves the shade unselected and writes off(1).
        assertArrayEquals(off(1), sends(() -> tap(alarm, R.id.iv_timing_on_shade)));
        assertEquals(0, stored(1).shade);
        assertFalse(alarm.findViewById(R.id.iv_timing_on_shade).isSelected());
    }

    @Test
    public void tickedDaysAreKeptAfterReopening() {
        TabGroupManagerActivity tabs = openTabs();
        AlarmActivity alarm = openAlarm(tabs);
        sends(() -> pickTime(alarm, R.id.tv_turn_on_time, 6, 45));
        sends(() -> tap(alarm, R.id.timing_turn_on_tuesday));
        sends(() -> tap(alarm, R.id.timing_turn_on_saturday));
        // Leaving through iv_left means the reopened screen must rebuild its check boxes from the
        // stored row.
        tap(alarm, R.id.iv_left);
        AlarmActivity again = reopenAlarm(tabs);
        assertTrue(((CheckBox) again.findViewById(R.id.timing_turn_on_tuesday)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.timing_turn_on_saturday)).isChecked());

        // Unticking Tuesday is stored too, while Saturday stays ticked.
        sends(() -> tap(again, R.id.timing_turn_on_tuesday));
        tap(again, R.id.iv_left);
        AlarmActivity third = reopenAlarm(tabs);
        assertFalse(((CheckBox) third.findViewById(R.id.timing_turn_on_tuesday)).isChecked());
        assertTrue(((CheckBox) third.findViewById(R.id.timing_turn_on_saturday)).isChecked());
    }

    @Test
    public void switchNeedsTimeAndDayThenSendsTheTiming() {
        AlarmActivity alarm = openAlarm(openTabs());
        // With no time set, the switch only shows a toast. With a time but no day it shows another
        // toast, stays off, and leaves alarmSwitch 0.
        tap(alarm, R.id.iv_timing_turn_on_switch);
        assertEquals(alarm.getString(R.string.please_set_time), ShadowToast.getTextOfLatestToast());
        sends(() -> pickTime(alarm, R.id.tv_turn_on_time, 7, 5));
        tap(alarm, R.id.iv_timing_turn_on_switch);
        assertEquals(alarm.getString(R.string.please_set_week), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_switch_off, imageOf(alarm, R.id.iv_timing_turn_on_switch));
        assertEquals(0, stored(1).alarmSwitch);

        sends(() -> tap(alarm, R.id.timing_turn_on_monday));
        sends(() -> tap(alarm, R.id.timing_turn_on_friday));
        // Sunday is bit 0 of the day byte, so Monday (bit 1) and Friday (bit 5) give 0x02 | 0x20 =
        // 0x22. Before that byte come hour 7, minute 5 and 0 seconds. After a 1, the blue default
        // follows as green 0, blue 0xFF, red 0, white 0.
        assertArrayEquals(bytes(1, 1, 7, 5, 0, 0x22, 1, 0, 0xFF, 0, 0, 1, 1),
                sends(() -> tap(alarm, R.id.iv_timing_turn_on_switch)));
        assertEquals(R.drawable.ic_switch_on, imageOf(alarm, R.id.iv_timing_turn_on_switch));
        Timing on = stored(1);
        assertEquals(1, on.alarmSwitch);
        assertEquals(1, on.MondayCheck);
        assertEquals(1, on.FridayCheck);

        // A second tap switches the timing off again and writes off(1).
        assertArrayEquals(off(1), sends(() -> tap(alarm, R.id.iv_timing_turn_on_switch)));
        assertEquals(R.drawable.ic_switch_off, imageOf(alarm, R.id.iv_timing_turn_on_switch));
        assertEquals(0, stored(1).alarmSwitch);
    }

    @Test
    public void colourScreenSetsTheOnColour() {
        AlarmActivity alarm = openAlarm(openTabs());
        tap(alarm, R.id.tv_timing_on_color);
        ShadowActivity.IntentForResult started = shadowOf(alarm).getNextStartedActivityForResult();
        // The request code the timer screen starts the colour screen with.
        assertEquals(86573365, started.requestCode);
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, started.intent)
                .setup().get();
        View board = picker.findViewById(R.id.touch_rotate_iv);
        float x = board.getWidth() * 2; // right of the centre, beyond the rim: full red
        float y = board.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // At the centre's height and to the right, dy is 0 and dx positive, so atan2 gives hue 0.
        // The distance is beyond the radius, so saturation clamps to 1, and HSV (0, 1, 1) is
        // Color.RED. The up event sends it to the picker, which sets its result and finishes.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Phone.idle(0);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the timer screen by the test.
        shadowOf(alarm).receiveResult(started.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        assertEquals(Color.RED, ((ColorDrawable) alarm.findViewById(R.id.tv_timing_on_color).getBackground()).getColor());
        // The shade tap is an edit, so it stores the timing with the picked colour: R 0xFF and W
        // 0, taken from colorArray.
        tap(alarm, R.id.iv_timing_on_shade);
        Timing on = stored(1);
        assertArrayEquals(bytes(0xFF, 0, 0, 0), new byte[] {on.color_R, on.color_G, on.color_B, on.color_W});
    }

    @Test
    public void storedTimingsHoldAfterRestartAndAreWrittenOnConnect() {
        AlarmActivity alarm = openAlarm(openTabs());
        sends(() -> pickTime(alarm, R.id.tv_turn_on_time, 7, 5));
        sends(() -> tap(alarm, R.id.timing_turn_on_monday));
        byte[] fromScreen = sends(() -> tap(alarm, R.id.iv_timing_turn_on_switch));

        RuntimeEnvironment.getApplication().onCreate(); // the app's process starts again
        // Waits for the light to drop before connecting again from new tabs.
        Phone.until(() -> !light.isConnected());
        // Writes after this count are the ones made when the light connects below.
        int before = timing().size();
        AlarmActivity again = openAlarm(openTabs());
        // the "on" frame as written on connect (green before blue, as sent from the screen), then the "off" frame
        assertArrayEquals(bytes(1, 1, 7, 5, 0, 0x02, 1, 0, 0xFF, 0, 0, 1, 1), timing().get(before));
        // The frame written on connect equals the one the screen sent before the restart.
        assertArrayEquals(fromScreen, timing().get(before));
        // The untouched off-timing follows as off(0).
        assertArrayEquals(off(0), timing().get(before + 1));
        assertEquals("07:05", textOf(again, R.id.tv_turn_on_time));
        assertTrue(((CheckBox) again.findViewById(R.id.timing_turn_on_monday)).isChecked());
        assertEquals(R.drawable.ic_switch_on, imageOf(again, R.id.iv_timing_turn_on_switch));
    }

    @Test
    public void framesCarryOneBitPerDayAndTheirColourOrder() throws Exception {
        connect(openTabs(), light);
        // The first GATT client opened on the light's device, so writeTiming can be called without
        // going through the screen.
        BluetoothGatt gatt = shadowOf(light.device()).getBluetoothGatts().get(0);
        for (int day = 0; day < 7; day++) {
            Timing timing = new Timing(ADDRESS, 1);
            timing.hour = 12;
            timing.minute = 34;
            timing.color_R = 1;
            timing.color_G = 2;
            timing.color_B = 3;
            timing.color_W = 4;
            timing.shade = 1;
            timing.alarmSwitch = 1;
            // Sets one day field per pass by reflection: day 3 sets WednesdayCheck, whose bit is 1
            // << 3 = 0x08.
            Timing.class.getField(DAYS[day] + "Check").setInt(timing, 1);
            // sent from the timer screen and written on connect alike: green, blue, red, white
            byte[] frame = bytes(1, 1, 12, 34, 0, 1 << day, 1, 2, 3, 1, 4, 1, 1);
            // Both sending paths must give the same bytes for the same timing.
            assertArrayEquals(frame, sends(() -> TimingSender.sendTiming((byte) 1, ADDRESS, timing)));
            assertArrayEquals(frame,
                    sends(() -> TimingSender.writeTiming((byte) 1, ADDRESS, timing, gatt,
                            gatt.getService(GattUuids.SERVICE_UUID).getCharacteristic(GattUuids.TIMING_CHARACTERISTIC_UUID))));
        }
    }

    /** Unlike 00:00, the default (switchNeedsTimeAndDay), a zero hour or minute alone is a set time. */
    @Test
    public void anHourOrAMinuteOfZeroIsASetTime() {
        AlarmActivity alarm = openAlarm(openTabs());
        // Monday is ticked first, so the day rule cannot keep the switch off.
        tap(alarm, R.id.timing_turn_on_monday);
        for (int[] time : new int[][] {{0, 5}, {12, 0}}) {
            pickTime(alarm, R.id.tv_turn_on_time, time[0], time[1]);
            // From the second pass on, the time edit has just switched the timing off, so this tap
            // switches it on again.
            tap(alarm, R.id.iv_timing_turn_on_switch);
            assertEquals(R.drawable.ic_switch_on, imageOf(alarm, R.id.iv_timing_turn_on_switch));
        }
    }
}
