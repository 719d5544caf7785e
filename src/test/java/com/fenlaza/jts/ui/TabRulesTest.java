/*
 * Checks three cross-tab rules against the frames a connected Light records. Certain gradual-bar
 * values send a stop, the scene tab's bars send nothing until a scene is chosen, and shakes step
 * through the seven-colour loop. Gradual frames are read from the notify characteristic, scene
 * frames from the call characteristic, and shake colours from the command characteristic, each
 * waited for by exact count with the SettingsTabTest helpers.
 */
package com.fenlaza.jts.ui;

import static com.fenlaza.jts.ui.ColorTabTest.B140;
import static com.fenlaza.jts.ui.ColorTabTest.B200;
import static com.fenlaza.jts.ui.ColorTabTest.FF;
import static com.fenlaza.jts.ui.ColorTabTest.drag;
import static com.fenlaza.jts.ui.ColorTabTest.touch;
import static com.fenlaza.jts.ui.SettingsTabTest.CALL;
import static com.fenlaza.jts.ui.SettingsTabTest.COMMAND;
import static com.fenlaza.jts.ui.SettingsTabTest.NOTIFY;
import static com.fenlaza.jts.ui.SettingsTabTest.connectLight;
import static com.fenlaza.jts.ui.SettingsTabTest.openTab;
import static com.fenlaza.jts.ui.SettingsTabTest.sensors;
import static com.fenlaza.jts.ui.SettingsTabTest.settled;
import static com.fenlaza.jts.ui.SettingsTabTest.shake;
import static com.fenlaza.jts.ui.SettingsTabTest.writes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.SensorManager;
import android.view.View;
import android.widget.SeekBar;

import com.fenlaza.jts.stubs.Light;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabRulesTest {

    @Test
    public void blackOrTheTopSpeedStopsTheGradual() {
        Light light = connectLight();
        View tab = openTab(TabGroupManagerActivity.instance, R.id.rb_color, ColorFragment.class).getView();
        SeekBar bar = (SeekBar) tab.findViewById(R.id.sb_gradual);
        // no colour touched yet: black stops
        drag(bar, 3);
        // Byte 8 of the ten-byte frame fits speed = 11 - progress: progress 3 gives 8 here, and
        // progress 0 gives 11 below.
        assertArrayEquals(new byte[] {B200, 0, 0, 0, 0, 0, 0, 0, 8, B140}, writes(light, NOTIFY, 1).get(0));
        View board = tab.findViewById(R.id.touch_rotate_iv);
        // The touch lands at the board's right edge, halfway down. Waiting for the second frame
        // only makes sure the touch was sent before the next drag.
        touch(board, board.getWidth(), board.getHeight() / 2f);
        writes(light, NOTIFY, 2);
        // progress 0 gives max + 1, the top speed: it stops the touched colour's gradual
        drag(bar, 0);
        assertArrayEquals(new byte[] {B200, 0, 0, 0, 0, 0, 0, 0, 11, B140}, writes(light, NOTIFY, 3).get(2));
    }

    @Test
    public void noSceneFrameGoesOutBeforeASceneIsChosen() {
        Light light = connectLight();
        View tab = openTab(TabGroupManagerActivity.instance, R.id.rb_scenario, ScenarioFragment.class).getView();
        // Both bars move while no scene is chosen, and then the tab is left.
        drag((SeekBar) tab.findViewById(R.id.sb_speed), 2);
        drag((SeekBar) tab.findViewById(R.id.sb_brightness), 2);
        openTab(TabGroupManagerActivity.instance, R.id.rb_color, ColorFragment.class);
        // settled gives the app 300 ms, and the call characteristic stays empty throughout.
        assertTrue(settled(light, CALL).isEmpty());
    }

    @Test
    public void shakesStepThroughTheSevenColourLoopFromItsSecondColour() {
        Light light = connectLight();
        TabGroupManagerActivity tabs = TabGroupManagerActivity.instance;
        SensorManager sensors = sensors(tabs);
        View settings = openTab(tabs, R.id.rb_setting, DeviceSettingFragment.class).getView();
        settings.findViewById(R.id.iv_shake_hands).performClick();
        // Shakes are taken on the scenario tab, which shows that the loop is sent from a tab other
        // than the colour tab.
        openTab(tabs, R.id.rb_scenario, ScenarioFragment.class);
        // orange, yellow, green, cyan, blue, purple, red, orange; each r, g, b sent as g, b, r
        byte[][] loop = {{10, 0, FF}, {FF, 0, FF}, {FF, 0, 0}, {FF, FF, 0}, {0, FF, 0}, {0, FF, (byte) 128},
                {0, 0, FF}, {10, 0, FF}};
        for (int i = 0; i < loop.length; i++) {
            shake(sensors);
            // Each shake adds exactly one frame, so shake i + 1 is read at index i.
            byte[] frame = writes(light, COMMAND, i + 1).get(i);
            // A shake frame is four bytes: the three colour bytes and then a zero.
            assertArrayEquals(new byte[] {loop[i][0], loop[i][1], loop[i][2], 0}, frame);
        }
    }
}
