/*
 * Drives the colour tab through its presets, colour board, speed bar and light switch on a
 * connected light, and checks the byte frames written to the light's command and notify
 * characteristics. Each test connects a light and opens the tab through helpers from
 * SettingsTabTest, acts on views, then reads the frames back in write order. The touch and drag
 * helpers are also used by MusicTest. Both end by idling the main looper, so that work the UI
 * posts has run before any assertion.
 */
package com.fenlaza.jts.ui;

import static com.fenlaza.jts.ui.SettingsTabTest.COMMAND;
import static com.fenlaza.jts.ui.SettingsTabTest.NOTIFY;
import static com.fenlaza.jts.ui.SettingsTabTest.connectLight;
import static com.fenlaza.jts.ui.SettingsTabTest.openTab;
import static com.fenlaza.jts.ui.SettingsTabTest.writes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fenlaza.jts.stubs.Light;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorTabTest {
    /**
     * Byte casts of 200, 140 and 255, all negative as Java bytes; 200 and 140 open and close every
     * notify frame expected here.
     */
    static final byte B200 = (byte) 200, B140 = (byte) 140, FF = (byte) 255;

    /** Touches the colour board at x, y as a finger does: down, then up. */
    static void touch(View board, float x, float y) {
        // Down at time 0 and up at time 10 on the same point, so the board sees a tap rather than
        // a move.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(board.getContext().getMainLooper()).idle();
    }

    /** Moves the bar to progress and lets go of it. */
    static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress alone does not reach onStopTrackingTouch, so the listener is taken from the
        // shadow and called by hand, as lifting a finger would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(bar.getContext().getMainLooper()).idle();
    }

    @Test
    public void presetTapHighlightsItAndSendsItsColour() {
        Light light = connectLight();
        View tab = openTab(TabGroupManagerActivity.instance, R.id.rb_color, ColorFragment.class).getView();
        LinearLayout row = (LinearLayout) tab.findViewById(R.id.ll_item_1_4);
        // Child 2 of the first preset row is the yellow preset, going by the expected frame;
        // idling lets the click's posted work reach the light.
        row.getChildAt(2).performClick();
        shadowOf(tab.getContext().getMainLooper()).idle();
        assertTrue(row.getChildAt(2).isSelected());
        // yellow 255, 255, 0 reordered g, b, r
        assertArrayEquals(new byte[] {FF, 0, FF, 0}, writes(light, COMMAND, 1).get(0));

        row.getChildAt(1).performClick();
        shadowOf(tab.getContext().getMainLooper()).idle();
        // Selection is exclusive: choosing child 1 clears the mark on child 2.
        assertFalse(row.getChildAt(2).isSelected());
        assertTrue(row.getChildAt(1).isSelected());
        // orange is sent as 255, 10, 0
        assertArrayEquals(new byte[] {10, 0, FF, 0}, writes(light, COMMAND, 2).get(1));
    }

    @Test
    public void boardTouchClearsTheHighlightAndSendsAGradualOfTheTouchedColour() {
        Light light = connectLight();
        View tab = openTab(TabGroupManagerActivity.instance, R.id.rb_color, ColorFragment.class).getView();
        View preset = ((LinearLayout) tab.findViewById(R.id.ll_item_5_8)).getChildAt(0);
        preset.performClick();
        View board = tab.findViewById(R.id.touch_rotate_iv);

        // Full width at half height is the right rim, which the expected frame gives as red.
        touch(board, board.getWidth(), board.getHeight() / 2f);
        assertFalse(preset.isSelected());
        // red at the right rim, speed 6 from the bar's middle (max 10, progress 5)
        assertArrayEquals(new byte[] {B200, 1, FF, 0, 0, 0, 0, 0, 6, B140}, writes(light, NOTIFY, 1).get(0));
        touch(board, board.getWidth() / 2f, board.getHeight());
        byte[] second = writes(light, NOTIFY, 2).get(1);
        // The bottom of the board must give some colour other than the first touch's pure red; the
        // exact value is not pinned.
        assertFalse(second[2] == FF && second[3] == 0 && second[4] == 0);

        // Progress 8 gives speed byte 3, where progress 5 gave 6, so speed falls as progress
        // rises; the colour bytes stay those of the second touch.
        drag((SeekBar) tab.findViewById(R.id.sb_gradual), 8);
        byte[] faster = writes(light, NOTIFY, 3).get(2);
        assertEquals(3, faster[8]);
        assertArrayEquals(new byte[] {second[2], second[3], second[4]}, new byte[] {faster[2], faster[3], faster[4]});

        // hiding the tab stops the running gradual
        openTab(TabGroupManagerActivity.instance, R.id.rb_music, MusicPlayerFragment.class);
        // The stop frame keeps the last speed, 3, with 0 in byte 1 and in every colour byte.
        assertArrayEquals(new byte[] {B200, 0, 0, 0, 0, 0, 0, 0, 3, B140}, writes(light, NOTIFY, 4).get(3));
    }

    @Test
    public void lightSwitchSendsOffAndTheStopFrameThenOn() {
        Light light = connectLight();
        View tab = openTab(TabGroupManagerActivity.instance, R.id.rb_color, ColorFragment.class).getView();
        View lightSwitch = tab.findViewById(R.id.iv_light_switch);

        // Switching off writes an all-zero command frame and also the stop frame, whose speed 6
        // comes from the untouched bar.
        lightSwitch.performClick();
        assertEquals(R.drawable.ic_light_switch_off, shadowOf(lightSwitch.getBackground()).getCreatedFromResId());
        assertArrayEquals(new byte[] {0, 0, 0, 0}, writes(light, COMMAND, 1).get(0));
        assertArrayEquals(new byte[] {B200, 0, 0, 0, 0, 0, 0, 0, 6, B140}, writes(light, NOTIFY, 1).get(0));

        lightSwitch.performClick();
        assertEquals(R.drawable.ic_light_switch_on, shadowOf(lightSwitch.getBackground()).getCreatedFromResId());
        List<byte[]> frames = writes(light, COMMAND, 2);
        // Index 1 is the frame written by switching on: white, with 255 in all three colour
        // places.
        assertArrayEquals(new byte[] {FF, FF, FF, 0}, frames.get(1));
    }
}
