/*
 * Tests the settings tab and holds the static helpers that the other UI test classes import: open
 * a tab by its radio button, connect a light from the sidebar, wait for a given number of writes
 * on a GATT characteristic, let real time pass, shake the accelerometer, change the phone's call
 * state, and block System.exit. Each test taps views, runs posted work with Phone.idle, then
 * checks switch drawables, stored preferences, broadcasts, sound playbacks, or the bytes the Light
 * recorded per characteristic UUID. Several helpers sleep for real time because the app's send
 * threads and its shake detector run on the wall clock rather than only through posted main-thread
 * work.
 */
package com.fenlaza.jts.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlaza.jts.protocol.Commands;
import com.fenlaza.jts.protocol.GattUuids;
import com.fenlaza.jts.services.BaseService;
import com.fenlaza.jts.services.MusicPlayService;
import com.fenlaza.jts.stubs.Light;
import com.fenlaza.jts.stubs.MediaLibrary;
import com.fenlaza.jts.stubs.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    /**
     * These are short aliases for the characteristic UUIDs the Light records writes under. Other
     * test classes import them statically.
     */
    static final UUID COMMAND = GattUuids.COMMAND_CHARACTERISTIC_UUID, TIME = GattUuids.TIME_CHARACTERISTIC_UUID,
            TIMING = GattUuids.TIMING_CHARACTERISTIC_UUID, NOTIFY = GattUuids.NOTIFY_CHARACTERISTIC_UUID,
            CALL = GattUuids.CALL_CHARACTERISTIC_UUID;

    /** Taps the tab's radio button and returns the fragment it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openTab(TabGroupManagerActivity tabs, int radioId, Class<T> type) {
        ((RadioButton) tabs.findViewById(radioId)).performClick();
        // The click's fragment transaction only takes effect once posted work runs, so the search
        // must come after idle.
        Phone.idle(0);
        for (Fragment f : tabs.getFragmentManager().getFragments()) {
            // Visibility decides between fragments of the same type in the manager. The first
            // shown fragment that matches is returned.
            if (type.isInstance(f) && f.isVisible()) {
                return (T) f;
            }
        }
        // The failure names the fragment type that was expected but not shown.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Opens the tab screen and connects a light from the sidebar, as the user does. */
    static Light connectLight() {
        Light light = Light.inRange("JTS-Light 1", "00:11:22:33:44:01");
        // Connecting through the sidebar needs the tab screen open, so StartTest.openTabs runs
        // first.
        LightsTest.connect(StartTest.openTabs(), light);
        return light;
    }

    /** Waits until the characteristic holds count writes and returns them. */
    static List<byte[]> writes(Light light, UUID characteristic, int count) {
        // Phone.until polls for at least count writes, then the exact assert fails on a surplus.
        // For example, count 2 with 3 recorded writes fails the test.
        Phone.until(() -> light.writes(characteristic).size() >= count);
        List<byte[]> writes = light.writes(characteristic);
        assertEquals(count, writes.size());
        return writes;
    }

    /** Lets the app's threads run for ms of real time, then runs what they posted. */
    static void pause(long ms) {
        try {
            // The sleep happens on the test thread so that app threads outside the main looper get
            // real time to run.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupted sleep becomes a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
        // Work those threads posted to the main thread only runs when the test idles.
        Phone.idle(0);
    }

    /** The writes once the app's send threads have had 300 ms. */
    static List<byte[]> settled(Light light, UUID characteristic) {
        // There is no count to wait for here. Callers use the returned list to prove that no
        // further write arrived within the 300 ms.
        pause(300);
        return light.writes(characteristic);
    }

    /** The phone's sensors, with an accelerometer. */
    static SensorManager sensors(TabGroupManagerActivity tabs) {
        SensorManager sensors = (SensorManager) tabs.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added only when none exists, so repeated calls reuse one sensor and
        // listeners registered on it keep receiving events.
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        return sensors;
    }

    /** One shake; the detector takes shakes 500 ms apart by the wall clock. */
    static void shake(SensorManager sensors) {
        // Every listener on the default accelerometer gets one event with readings 25, 0 and 9.8.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {25f, 0f, 9.8f}).build());
        // 510 ms is just over the 500 ms spacing the detector needs, so the next shake counts as a
        // new one.
        pause(510);
    }

    /** The phone's call state changes; the app's listeners hear it. */
    static void call(int state) {
        // BaseService.service must already be set, since its static field supplies the
        // TelephonyManager. A null field throws NullPointerException.
        shadowOf((TelephonyManager) BaseService.service.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(state, "5550100");
        Phone.idle(0);
    }

    static int imageOf(Activity screen, int id) {
        // Gives the resource id the view's current drawable was inflated from, so switch states
        // can be compared with drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Runs what the user does, and what it posts, with the app's System.exit turned into an exception. */
    static void exitBlocked(Runnable action) {
        // The previous manager is saved so that the finally block can put it back for the tests
        // that run later.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) {
                // An exit call turns into a SecurityException, and the JVM running the tests keeps
                // going.
                throw new SecurityException("exit blocked");
            }

            // Every other permission is allowed, which lets the app run and lets
            // setSecurityManager restore the old manager.
            @Override public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
            // Posted work also runs under the blocking manager, so an exit that the tap only posts
            // is caught too.
            Phone.idle(0);
        } finally {
            System.setSecurityManager(before);
        }
    }

    static String textOf(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void connectAndDisconnectSwitchesFlipSendTheTimeAndHoldAfterARestart() {
        Light light = connectLight();
        TabGroupManagerActivity tabs = TabGroupManagerActivity.instance;
        View settings = openTab(tabs, R.id.rb_setting, DeviceSettingFragment.class).getView();
        settings.findViewById(R.id.iv_connected_device_turn_on).performClick();
        assertEquals(R.drawable.ic_switch_on, imageOf(tabs, R.id.iv_connected_device_turn_on));
        // One TIME write already came with the connection, which is why the wait is for exactly 2
        // and the second write is read.
        byte[] time = writes(light, TIME, 2).get(1);
        // After the connect switch goes on, byte 8 is 0 and byte 9 is 1.
        assertArrayEquals(new byte[] {0, 1}, new byte[] {time[8], time[9]});
        settings.findViewById(R.id.iv_disconnected_device_turn_off).performClick();
        assertEquals(R.drawable.ic_switch_on, imageOf(tabs, R.id.iv_disconnected_device_turn_off));
        time = writes(light, TIME, 3).get(2);
        // After the disconnect switch goes on, byte 8 becomes 1 and byte 9 stays 1. Byte 9
        // therefore follows the connect switch and byte 8 the disconnect switch.
        assertArrayEquals(new byte[] {1, 1}, new byte[] {time[8], time[9]});

        settings.findViewById(R.id.iv_connected_device_turn_on).performClick();
        assertEquals(R.drawable.ic_switch_off, imageOf(tabs, R.id.iv_connected_device_turn_on));
        // Creating the application again starts it over, so the switch states that follow must
        // come from storage.
        RuntimeEnvironment.getApplication().onCreate(); // the app's process starts again
        TabGroupManagerActivity again = StartTest.openTabs();
        openTab(again, R.id.rb_setting, DeviceSettingFragment.class);
        assertEquals(R.drawable.ic_switch_off, imageOf(again, R.id.iv_connected_device_turn_on));
        assertEquals(R.drawable.ic_switch_on, imageOf(again, R.id.iv_disconnected_device_turn_off));
    }

    @Test
    public void callReminderSwitchIsStoredAndOffACallSendsNothing() {
        Light light = connectLight();
        TabGroupManagerActivity tabs = TabGroupManagerActivity.instance;
        View settings = openTab(tabs, R.id.rb_setting, DeviceSettingFragment.class).getView();
        assertEquals(R.drawable.ic_switch_on, imageOf(tabs, R.id.iv_call_reminder));
        settings.findViewById(R.id.iv_call_reminder).performClick();
        assertEquals(R.drawable.ic_switch_off, imageOf(tabs, R.id.iv_call_reminder));
        // The default of true means a missing key also fails, so the assert proves that false was
        // actually stored.
        assertFalse(tabs.getSharedPreferences("Shining_shoe", 0).getBoolean("SP_CALL_REMINDER", true));

        // The broadcast count is taken first so the last assert can show the call sent no new
        // broadcasts.
        int broadcasts = shadowOf(tabs.getApplication()).getBroadcastIntents().size();
        call(TelephonyManager.CALL_STATE_RINGING);
        call(TelephonyManager.CALL_STATE_IDLE);
        // The wait of 1500 ms is longer than the one-second delay after which the call test below
        // sees the light alerted.
        Phone.idle(1500);
        assertTrue(settled(light, CALL).isEmpty());
        assertEquals(broadcasts, shadowOf(tabs.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void shakeSwitchShowsTheChoiceRowsWhoseChoicesAreMarkedAndShownAtOnce() {
        TabGroupManagerActivity tabs = StartTest.openTabs();
        View settings = openTab(tabs, R.id.rb_setting, DeviceSettingFragment.class).getView();
        // The colour and sound choice rows stay hidden until shake is on.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_color_sound).getVisibility());
        settings.findViewById(R.id.iv_shake_hands).performClick();
        assertEquals(R.drawable.ic_switch_on, imageOf(tabs, R.id.iv_shake_hands));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_color_sound).getVisibility());
        // Seven colours loop is the colour choice shown before any is picked.
        assertEquals(tabs.getString(R.string.seven_colors_loop), textOf(tabs, R.id.tv_color_choice));

        settings.findViewById(R.id.rl_color_choice).performClick();
        // The choice screen opened by the tap is picked up here, and its marks are checked on it
        // directly.
        ColorChoiceActivity colors = Phone.follow(tabs);
        colors.findViewById(R.id.rl_random_colors).performClick();
        assertTrue(colors.findViewById(R.id.iv_random_colors).isSelected());
        assertFalse(colors.findViewById(R.id.iv_seven_colors).isSelected());
        // The settings row shows the new choice as soon as it is tapped, without returning from
        // the choice screen.
        assertEquals(tabs.getString(R.string.random_colors), textOf(tabs, R.id.tv_color_choice));

        settings.findViewById(R.id.rl_sound_choice).performClick();
        SoundChoiceActivity sounds = Phone.follow(tabs);
        sounds.findViewById(R.id.rl_bell_two).performClick();
        assertTrue(sounds.findViewById(R.id.iv_bell_two).isSelected());
        assertFalse(sounds.findViewById(R.id.iv_bell_none).isSelected());
        assertEquals(tabs.getString(R.string.bell_two), textOf(tabs, R.id.tv_sound_choice));

        settings.findViewById(R.id.iv_shake_hands).performClick();
        assertEquals(R.drawable.ic_switch_off, imageOf(tabs, R.id.iv_shake_hands));
        // Turning shake off hides the choice rows again.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_color_sound).getVisibility());
    }

    @Test
    public void shakeOnMakesALaterColourTabRingAndSendAColourUntilTurnedOff() {
        Light light = connectLight();
        TabGroupManagerActivity tabs = TabGroupManagerActivity.instance;
        SensorManager sensors = sensors(tabs);
        View settings = openTab(tabs, R.id.rb_setting, DeviceSettingFragment.class).getView();
        settings.findViewById(R.id.iv_shake_hands).performClick();
        settings.findViewById(R.id.rl_sound_choice).performClick();
        ((SoundChoiceActivity) Phone.follow(tabs)).findViewById(R.id.rl_bell_three).performClick();
        settings.findViewById(R.id.rl_color_choice).performClick();
        ((ColorChoiceActivity) Phone.follow(tabs)).findViewById(R.id.rl_random_colors).performClick();

        ColorFragment colors = openTab(tabs, R.id.rb_color, ColorFragment.class);
        shake(sensors);
        // The first COMMAND frame after a shake ends with a zero byte.
        assertEquals(0, writes(light, COMMAND, 1).get(0)[3]);
        // The private soundPool field is read by name so the test can count the playbacks of bell
        // three.
        SoundPool bells = ReflectionHelpers.getField(colors, "soundPool");
        assertEquals(1, shadowOf(bells).getResourcePlaybacks(R.raw.bell_three).size());

        openTab(tabs, R.id.rb_setting, DeviceSettingFragment.class);
        settings.findViewById(R.id.iv_shake_hands).performClick();
        openTab(tabs, R.id.rb_color, ColorFragment.class);
        shake(sensors);
        // With shake off, settled still shows only the one earlier frame, and the bell count stays
        // at 1.
        assertEquals(1, settled(light, COMMAND).size());
        assertEquals(1, shadowOf(bells).getResourcePlaybacks(R.raw.bell_three).size());
    }

    @Test
    public void incomingCallPausesTheMusicAndAlertsTheLightAndItsEndResumes() {
        MediaLibrary.add("Blue Lights", "The Lamps", 215000);
        Light light = connectLight();
        TabGroupManagerActivity tabs = TabGroupManagerActivity.instance;
        // The music name fills in once the library track has loaded. Play before that would have
        // nothing to start.
        Phone.until(() -> ((TextView) tabs.findViewById(R.id.stv_music_name)).getText().length() > 0);
        tabs.findViewById(R.id.ibtn_pause_play).performClick();
        assertTrue(MusicPlayService.instance.isPlaying());

        call(TelephonyManager.CALL_STATE_RINGING);
        // reduce((a, b) -> b) keeps the last call-status broadcast. get() throws if there was
        // none.
        Intent status = shadowOf(tabs.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Commands.ACTION_CALL_STATUS.equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(1, status.getIntExtra("callStatus", -1));
        assertFalse(MusicPlayService.instance.isPlaying());
        // Nothing goes to the light at once. The incoming-call frame arrives only after about a
        // second of idle.
        assertTrue(light.writes(CALL).isEmpty());
        Phone.idle(1000);
        assertArrayEquals(Commands.INCOMING_CALL, writes(light, CALL, 1).get(0));

        call(TelephonyManager.CALL_STATE_IDLE);
        // The music resumes as soon as the call ends, before the idle frame is sent.
        assertTrue(MusicPlayService.instance.isPlaying());
        Phone.idle(1000);
        assertArrayEquals(Commands.CALL_IDLE, writes(light, CALL, 2).get(1));
        // The tap leaves the music stopped at the end of the test.
        tabs.findViewById(R.id.ibtn_pause_play).performClick();
    }

    @Test
    public void exitAsksAndConfirmedStopsTheApp() {
        TabGroupManagerActivity tabs = StartTest.openTabs();
        // The service is captured before the tap, so the stop can still be checked on it
        // afterwards.
        BaseService light = BaseService.service;
        View settings = openTab(tabs, R.id.rb_setting, DeviceSettingFragment.class).getView();
        settings.findViewById(R.id.tv_exit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tabs.getString(R.string.exit_msg), shadowOf(dialog).getMessage().toString());

        // The confirm tap and its posted work run with exit blocked, so the app's shutdown path
        // completes without ending the JVM.
        exitBlocked(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertTrue(tabs.isFinishing());
        assertTrue(shadowOf(light).isStoppedBySelf());
    }
}
