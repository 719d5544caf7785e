/*
 * Checks the scenario tab through its UI while a connected Light records every frame the app
 * writes to the call characteristic. The first test taps a scene cell, drags the speed and
 * brightness bars, and leaves and reopens the tab, asserting the cell's drawable and animation and
 * each five-byte frame in order. The second test tears down the tab screen while a scene is chosen
 * and checks that the fragment's resend timer can no longer take tasks. Tab opening, light
 * connection and write counting come from SettingsTabTest, and bar dragging from ColorTabTest.
 */
package com.fenlaza.jts.ui;

import static com.fenlaza.jts.ui.ColorTabTest.drag;
import static com.fenlaza.jts.ui.SettingsTabTest.CALL;
import static com.fenlaza.jts.ui.SettingsTabTest.connectLight;
import static com.fenlaza.jts.ui.SettingsTabTest.openTab;
import static com.fenlaza.jts.ui.SettingsTabTest.settled;
import static com.fenlaza.jts.ui.SettingsTabTest.writes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlaza.jts.stubs.Light;
import com.fenlaza.jts.stubs.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class ScenarioTabTest {
    /**
     * Java bytes are signed, so the casts hold -37 and -67. The asserts below expect these two
     * values as the first and last byte of every scene frame.
     */
    static final byte B219 = (byte) 219, B189 = (byte) 189;

    /**
     * Reads the background of the cell's photo view. The cast throws ClassCastException if that
     * background is any other kind of drawable.
     */
    static AnimationDrawable icon(View cell) {
        return (AnimationDrawable) cell.findViewById(R.id.iv_app_photo).getBackground();
    }

    @Test
    public void sceneTapChecksItSendsItAndBarsAndLeavingSendAgain() {
        Light light = connectLight();
        TabGroupManagerActivity tabs = TabGroupManagerActivity.instance;
        View tab = openTab(tabs, R.id.rb_scenario, ScenarioFragment.class).getView();
        GridView grid = (GridView) tab.findViewById(R.id.mgv_item);
        // The grid must have laid out all 18 cells as children. Otherwise getChildAt would return
        // null for the later positions.
        assertEquals(18, grid.getChildCount());
        for (int i = 0; i < 18; i++) {
            // Resource names count from 1, so cell 0 must carry scenario_1 and cell 17
            // scenario_18. A missing name gives id 0, and getString then throws.
            int name = tabs.getResources().getIdentifier("scenario_" + (i + 1), "string", tabs.getPackageName());
            TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.tv_app_name);
            assertEquals(tabs.getString(name), label.getText());
            assertEquals(4, icon(grid.getChildAt(i)).getNumberOfFrames());
        }

        // Position 2 is the third cell, which the frame's second byte reports as scene 3.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Phone.idle(0);
        // The cell is fetched again after idle so that the asserts read the view as it stands once
        // the posted work has run.
        View cell = grid.getChildAt(2);
        assertEquals(R.drawable.ic_scenario_check, shadowOf(cell.getBackground()).getCreatedFromResId());
        assertTrue(icon(cell).isRunning());
        // scene 3 at the bars' start levels: speed 5 (progress 4), brightness 10 (progress 9)
        assertArrayEquals(new byte[] {B219, 3, 5, 10, B189}, writes(light, CALL, 1).get(0));

        // Sent values are progress plus one: 4 gives 5 and 7 gives 8. writes waits for exactly two
        // frames, and get(1) is the newest.
        drag((SeekBar) tab.findViewById(R.id.sb_speed), 7);
        assertArrayEquals(new byte[] {B219, 3, 8, 10, B189}, writes(light, CALL, 2).get(1));
        // Progress 0 gives brightness 1, with speed kept at 8 from the previous drag.
        drag((SeekBar) tab.findViewById(R.id.sb_brightness), 0);
        assertArrayEquals(new byte[] {B219, 3, 8, 1, B189}, writes(light, CALL, 3).get(2));

        // Leaving the tab with a scene chosen sends a frame whose middle three bytes are all zero.
        openTab(tabs, R.id.rb_color, ColorFragment.class);
        assertArrayEquals(new byte[] {B219, 0, 0, 0, B189}, writes(light, CALL, 4).get(3));
        openTab(tabs, R.id.rb_scenario, ScenarioFragment.class);
        cell = grid.getChildAt(2);
        // On return, the chosen cell shows the unchecked drawable and its animation is stopped.
        // The tab therefore holds no chosen scene.
        assertEquals(R.drawable.ic_scenario_uncheck, shadowOf(cell.getBackground()).getCreatedFromResId());
        assertFalse(icon(cell).isRunning());

        // back on the tab no scene is chosen: the bar and a second leave send nothing
        drag((SeekBar) tab.findViewById(R.id.sb_speed), 3);
        openTab(tabs, R.id.rb_color, ColorFragment.class);
        // settled waits 300 ms of real time, so a count still at 4 proves that neither the drag
        // nor the second leave wrote a frame.
        assertEquals(4, settled(light, CALL).size());
    }

    @Test
    public void closingTheTabScreenWithASceneChosenStopsItsResend() {
        // The controller is kept so the test can drive the tab screen through pause, stop and
        // destroy itself.
        ActivityController<TabGroupManagerActivity> tabs = StartTest.openTabsToClose();
        ScenarioFragment scenes = openTab(tabs.get(), R.id.rb_scenario, ScenarioFragment.class);
        GridView grid = (GridView) scenes.getView().findViewById(R.id.mgv_item);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // The field is read by its name through reflection. Renaming flashTimer in the fragment
        // breaks this test.
        Timer resend = ReflectionHelpers.getField(scenes, "flashTimer");

        tabs.pause().stop().destroy();
        assertNull(scenes.getActivity());
        // Timer.schedule throws IllegalStateException once the timer is cancelled or its thread
        // has ended. This is how the test proves the timer was stopped on teardown.
        assertThrows(IllegalStateException.class, () -> resend.schedule(new TimerTask() {
            @Override public void run() {
            }
        }, 1000));
    }
}
