/*
 * Checks the music tab, the music list screen and the music service against a media library filled
 * anew in each test, two tests also using a connected light. Tracks are added with
 * MediaLibrary.add before openLoaded opens the tab screen, because the tab scans the library when
 * it loads. Assertions read the shown title and artist, button backgrounds, stored preferences and
 * the service's MediaPlayer, while nextColour reads the colour frames that playback sends to the
 * light. Two tests call MusicPlayerFragment directly for time formatting and the gradient, and
 * stopMusic pauses any playback a test leaves running.
 */
package com.fenlaza.jts.ui;

import static com.fenlaza.jts.ui.ColorTabTest.drag;
import static com.fenlaza.jts.ui.SettingsTabTest.COMMAND;
import static com.fenlaza.jts.ui.SettingsTabTest.pause;
import static com.fenlaza.jts.ui.SettingsTabTest.settled;
import static com.fenlaza.jts.ui.SettingsTabTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlaza.jts.protocol.ColorPatterns;
import com.fenlaza.jts.services.MusicPlayService;
import com.fenlaza.jts.stubs.Light;
import com.fenlaza.jts.stubs.MediaLibrary;
import com.fenlaza.jts.stubs.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.IntStream;

/** The music tab and the music list, run from the tab screen over the media and light stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private TabGroupManagerActivity tabs;

    /** Opens the tab screen and lets the music tab's library scan load the first track. */
    private void openLoaded() {
        tabs = StartTest.openTabs();
        // A non-empty title shows that the library scan has loaded the first track; the extra 200
        // ms lets remaining posted work run.
        Phone.until(() -> textOf(tabs, R.id.stv_music_name).length() > 0);
        Phone.idle(200);
    }

    private void twoTracks() {
        // Added out of title order, so the sort by title puts Alpha first and Beta second.
        MediaLibrary.add("Beta", "Ana Ray", 187000);
        MediaLibrary.add("Alpha", "The Lamps", 215000);
        openLoaded();
    }

    private void click(int id) {
        tabs.findViewById(id).performClick();
    }

    private int background(int id) {
        // The resource id the background was created from, so a button's state can be compared
        // with R.drawable ids.
        return shadowOf(tabs.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The album picture the music tab shows over its background, or null. */
    private Bitmap picture() {
        // The bitmap is null when no album picture is set, as previousAndNextStopAtTheEnds expects
        // for Beta.
        return ((BitmapDrawable) ((ImageView) tabs.findViewById(R.id.iv_music_pic)).getDrawable()).getBitmap();
    }

    private int storedInt(String key) {
        // -1 comes back for a key not yet stored.
        return tabs.getSharedPreferences("Shining_shoe", Context.MODE_PRIVATE).getInt(key, -1);
    }

    @After
    public void stopMusic() {
        if (MusicPlayService.instance != null && MusicPlayService.instance.isPlaying()) {
            click(R.id.ibtn_pause_play);
        }
    }

    @Test
    public void firstTrackShownWithItsPicture() throws Exception {
        // An 8 by 8 PNG in a temporary file gives the track an album picture path that decodes.
        File art = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaLibrary.add("Alpha", "The Lamps", "/sdcard/Music/alpha.mp3", 125000, "audio/mpeg", art.getPath());
        openLoaded();
        assertEquals("Alpha", textOf(tabs, R.id.stv_music_name));
        assertEquals("The Lamps", textOf(tabs, R.id.stv_music_artist));
        // 125000 ms is 2 minutes 5 seconds, shown as 02:05.
        assertEquals("02:05", textOf(tabs, R.id.tv_max_progress));
        assertNotNull(picture());
    }

    /** The album picture's turning makes Robolectric's clock leap, so no exact position here. */
    @Test
    public void progressMovesWhilePlaying() {
        twoTracks();
        click(R.id.ibtn_pause_play);
        SeekBar bar = (SeekBar) tabs.findViewById(R.id.sb_music);
        Phone.until(() -> bar.getProgress() > 0);
        int first = bar.getProgress();
        Phone.idle(1000);
        Phone.until(() -> bar.getProgress() > first);
        int now = bar.getProgress();
        // One idle second must move progress by at least 1000 ms; there is no upper bound because
        // the clock may leap.
        assertTrue(now >= first + 1000);
        // The label is the bar's progress in minutes and seconds; for example, 61500 gives 01:01.
        assertEquals(String.format("%02d:%02d", now / 60000, now / 1000 % 60), textOf(tabs, R.id.tv_current_progress));
    }

    @Test
    public void playAndPause() {
        twoTracks();
        click(R.id.ibtn_pause_play);
        assertTrue(MusicPlayService.instance.isPlaying());
        assertEquals(R.drawable.dr_btn_music_pause, background(R.id.ibtn_pause_play));
        click(R.id.ibtn_pause_play);
        assertFalse(MusicPlayService.instance.isPlaying());
        assertEquals(R.drawable.dr_btn_music_play, background(R.id.ibtn_pause_play));
    }

    @Test
    public void previousAndNextStopAtTheEnds() {
        twoTracks();
        // At the first track, previous only shows a toast and keeps Alpha.
        click(R.id.ibtn_previous);
        assertEquals(tabs.getString(R.string.current_music_first), ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha", textOf(tabs, R.id.stv_music_name));
        click(R.id.ibtn_next);
        assertEquals("Beta", textOf(tabs, R.id.stv_music_name));
        assertEquals("Ana Ray", textOf(tabs, R.id.stv_music_artist));
        // Beta has no picture, so the icon background shows and picture() is null; moving on has
        // also started playback.
        assertEquals(R.drawable.ic_music_album_icon, background(R.id.iv_music_pic));
        assertNull(picture());
        assertTrue(MusicPlayService.instance.isPlaying());
        click(R.id.ibtn_next);
        assertEquals(tabs.getString(R.string.current_music_last), ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha", textOf(tabs, R.id.stv_music_name));
    }

    @Test
    public void aCallAfterTheTabScreenIsOpenedAgainPausesAndResumesThroughItsNewButton() {
        MediaLibrary.add("Alpha", "The Lamps", 215000);
        // The first tab screen is fully destroyed before a second opens, so the call must reach
        // the new screen's button.
        ActivityController<TabGroupManagerActivity> first = StartTest.openTabsToClose();
        Phone.idle(1000);
        first.pause().stop().destroy();
        openLoaded();
        click(R.id.ibtn_pause_play);

        // Ringing pauses and sets the play background; returning to idle resumes and sets pause
        // again.
        SettingsTabTest.call(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MusicPlayService.instance.isPlaying());
        assertEquals(R.drawable.dr_btn_music_play, background(R.id.ibtn_pause_play));
        SettingsTabTest.call(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(MusicPlayService.instance.isPlaying());
        assertEquals(R.drawable.dr_btn_music_pause, background(R.id.ibtn_pause_play));
    }

    @Test
    public void theMusicServiceReleasesItsPlayerWhenDestroyed() {
        ServiceController<MusicPlayService> music = Robolectric.buildService(MusicPlayService.class).create();
        MediaPlayer player = music.get().getMediaPlayer();
        music.destroy();
        // END is the MediaPlayer state after release, so destroying the service releases its
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void emptyLibraryNotice() {
        tabs = StartTest.openTabs();
        // With no tracks, next only shows the no-music notice and nothing plays.
        click(R.id.ibtn_next);
        assertEquals(tabs.getString(R.string.no_music_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(MusicPlayService.instance.isPlaying());
    }

    @Test
    public void seekWithTheProgressBar() {
        twoTracks();
        // Progress on this bar is in milliseconds: 60000 puts the player at one minute.
        drag((SeekBar) tabs.findViewById(R.id.sb_music), 60000);
        assertEquals(60000, MusicPlayService.instance.getMediaPlayer().getCurrentPosition());
    }

    @Test
    public void loopButtonCyclesAndIsStored() {
        twoTracks();
        // The mode starts at all and cycles through single, random and all, stored as 2, 3 and 1.
        assertEquals(R.drawable.ic_music_mode_loop_all, background(R.id.ibtn_loop_mode));
        click(R.id.ibtn_loop_mode);
        assertEquals(R.drawable.ic_music_mode_loop_single, background(R.id.ibtn_loop_mode));
        assertEquals(2, storedInt("MUSIC_LOOP_MODE"));
        click(R.id.ibtn_loop_mode);
        assertEquals(R.drawable.ic_music_mode_loop_random, background(R.id.ibtn_loop_mode));
        assertEquals(3, storedInt("MUSIC_LOOP_MODE"));
        click(R.id.ibtn_loop_mode);
        assertEquals(R.drawable.ic_music_mode_loop_all, background(R.id.ibtn_loop_mode));
        assertEquals(1, storedInt("MUSIC_LOOP_MODE"));
    }

    /** Plays until a new frame reaches the light's command characteristic, and gives it as r, g, b. */
    private int[] nextColour(Light light) {
        List<byte[]> sent = light.writes(COMMAND);
        Phone.until(() -> light.writes(COMMAND).size() > sent.size());
        // Takes the first frame after the earlier count, then builds r from frame[2], g from
        // frame[0] and b from frame[1], leaving the fourth byte signed, the same shape as the
        // palette entries.
        byte[] frame = light.writes(COMMAND).get(sent.size());
        // the light takes g, b, r, 0
        return new int[]{frame[2] & 0xFF, frame[0] & 0xFF, frame[1] & 0xFF, frame[3]};
    }

    @Test
    public void musicSendsPaletteColoursToTheLight() {
        twoTracks();
        Light light = Light.inRange("JTS-Light 1", "00:11:22:33:44:01");
        LightsTest.connect(tabs, light);
        click(R.id.ibtn_pause_play);
        List<String> palette = new ArrayList<>();
        // Each pattern is masked the way nextColour builds its result, so the string forms compare
        // directly.
        for (int i = 0; i < ColorPatterns.getCount(); i++) {
            byte[] c = ColorPatterns.getPattern(i);
            palette.add(Arrays.toString(new int[]{c[0] & 0xFF, c[1] & 0xFF, c[2] & 0xFF, c[3]}));
        }
        assertTrue(palette.contains(Arrays.toString(nextColour(light))));
    }

    /** A period over 250 ms steps the gradient from red; with the flash off nothing is sent. */
    @Test
    public void moreDialogSetsPeriodAndFlash() {
        twoTracks();
        Light light = Light.inRange("JTS-Light 1", "00:11:22:33:44:01");
        LightsTest.connect(tabs, light);
        click(R.id.ibtn_music_more);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar speed = (SeekBar) dialog.findViewById(R.id.sb_speed);
        // The speed bar holds 500 minus the period: the default 150 ms shows as 350, and dragging
        // to 200 sets 300 ms.
        assertEquals(500 - 150, speed.getProgress());
        drag(speed, 500 - 300);
        assertEquals(300, storedInt("MUSIC_FLICKER_PERIOD_TIME"));
        click(R.id.ibtn_pause_play);
        // With a 300 ms period the first frame is pure red, and the next moves red into green, the
        // two summing to 255 with blue at 0.
        assertEquals("[255, 0, 0, 0]", Arrays.toString(nextColour(light)));
        int[] next = nextColour(light);
        assertTrue(next[1] > 0 && next[0] + next[1] == 255 && next[2] == 0);
        // Turning the flash off stops the frames: over 700 ms the settled count stays where it
        // was.
        dialog.findViewById(R.id.iv_flash).performClick();
        assertEquals(R.drawable.ic_switch_off, shadowOf(dialog.findViewById(R.id.iv_flash).getBackground())
                .getCreatedFromResId());
        int count = light.writes(COMMAND).size();
        pause(700);
        assertEquals(count, settled(light, COMMAND).size());
    }

    @Test
    public void musicListMarksAndPlaysTheTappedTrack() {
        twoTracks();
        click(R.id.iv_music_list);
        MusicListActivity list = Phone.follow(tabs);
        ListView rows = (ListView) list.findViewById(R.id.lv_music_list);
        Phone.until(() -> rows.getAdapter().getCount() == 2);
        View first = rows.getAdapter().getView(0, null, rows);
        View second = rows.getAdapter().getView(1, null, rows);
        // Rows show index and title, and the clasp marks the current track; tapping row 1 moves
        // the mark and plays Beta on the tab.
        assertEquals("0, Alpha", ((TextView) first.findViewById(R.id.tv_music_name)).getText().toString());
        assertEquals("1, Beta", ((TextView) second.findViewById(R.id.tv_music_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_clasp).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.iv_clasp).getVisibility());
        rows.performItemClick(second, 1, 1);
        assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_clasp).getVisibility());
        assertEquals(View.INVISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_clasp).getVisibility());
        assertEquals("Beta", textOf(tabs, R.id.stv_music_name));
        assertTrue(MusicPlayService.instance.isPlaying());
    }

    /**
     * After the last track ends: the first in mode all, the same in single; in random each end
     * draws a track, so ten ends of six tracks neither repeat one track nor keep the list's order.
     */
    @Test
    public void whatPlaysAfterATrackEnds() {
        List<String> names = Arrays.asList("T1", "T2", "T3", "T4", "T5", "T6");
        names.forEach(name -> MediaLibrary.add(name, "The Lamps", 11000));
        openLoaded();
        // Five presses of next reach T6, the last track, and start playback.
        for (int i = 1; i < names.size(); i++) {
            click(R.id.ibtn_next);
        }
        // 11 s lets the 11000 ms track end; in mode all, the last track leads to T1.
        Phone.idle(11000);
        assertEquals("T1", textOf(tabs, R.id.stv_music_name));
        assertTrue(MusicPlayService.instance.isPlaying());
        // One press sets single, so the end replays T1; a second press below sets random.
        click(R.id.ibtn_loop_mode);
        Phone.idle(11000);
        assertEquals("T1", textOf(tabs, R.id.stv_music_name));
        assertTrue(MusicPlayService.instance.isPlaying());
        click(R.id.ibtn_loop_mode);
        List<Integer> played = new ArrayList<>();
        for (int end = 0; end < 10; end++) {
            Phone.idle(11000);
            played.add(names.indexOf(textOf(tabs, R.id.stv_music_name)));
        }
        // Every title must be known, more than one must differ, and at least one step must break
        // the list order of i to i+1 modulo 6.
        assertFalse(played.contains(-1));
        assertTrue(new HashSet<>(played).size() > 1);
        assertTrue(IntStream.range(1, 10).anyMatch(i -> played.get(i) != (played.get(i - 1) + 1) % 6));
        assertTrue(MusicPlayService.instance.isPlaying());
    }

    /** Tracks of 10 s or less, Ogg files and a second copy of a track are left out; sorted by title. */
    @Test
    public void libraryFilter() {
        MediaLibrary.add("Short", "A", 10000);
        MediaLibrary.add("Long enough", "A", 10001);
        MediaLibrary.add("Ogg", "A", "/sdcard/Music/ogg.ogg", 60000, "application/ogg", null);
        MediaLibrary.add("Copy", "A", 60000);
        MediaLibrary.add("Copy", "A", 60000);
        openLoaded();
        // Only Copy and Long enough remain: 10000 ms is not over 10 s, 10001 is, Ogg is dropped
        // and the second Copy is a duplicate; Copy sorts first.
        assertEquals("Copy", textOf(tabs, R.id.stv_music_name));
        click(R.id.ibtn_next);
        assertEquals("Long enough", textOf(tabs, R.id.stv_music_name));
        click(R.id.ibtn_next);
        // Next after Long enough hits the end, so the list holds just two tracks.
        assertEquals(tabs.getString(R.string.current_music_last), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeFormat() {
        MusicPlayerFragment fragment = new MusicPlayerFragment();
        assertEquals("00:00", fragment.formatTime(0));
        // 59999 ms truncates to 00:59, and 3661000 gives 61:01, since minutes never roll over into
        // hours.
        assertEquals("00:59", fragment.formatTime(59999));
        assertEquals("02:05", fragment.formatTime(125000));
        assertEquals("61:01", fragment.formatTime(3661000));
    }

    /** Red to green to blue to red, 30 steps each, every value a colour channel, then round again. */
    @Test
    public void gradientStepAndWrap() {
        // A fragment that is never attached, used only for its gradient state.
        MusicPlayerFragment fragment = new MusicPlayerFragment();
        int[][] seen = new int[90][];
        for (int step = 0; step < 90; step++) {
            fragment.stepFlicker();
            // rgbBytes holds Java bytes, so each is masked to 0..255.
            seen[step] = new int[]{fragment.rgbBytes[0] & 0xFF, fragment.rgbBytes[1] & 0xFF, fragment.rgbBytes[2] & 0xFF};
        }
        assertEquals("[255, 0, 0]", Arrays.toString(seen[0]));
        // At step 15, red has passed 120 to green: 135 plus 120 is 255.
        assertEquals("[135, 120, 0]", Arrays.toString(seen[15]));
        assertEquals("[0, 255, 0]", Arrays.toString(seen[30]));
        assertEquals("[0, 135, 120]", Arrays.toString(seen[45]));
        assertEquals("[0, 0, 255]", Arrays.toString(seen[60]));
        assertEquals("[120, 0, 135]", Arrays.toString(seen[75]));
        // The 91st step wraps back to full red, with blue at 0.
        fragment.stepFlicker();
        assertEquals(255, fragment.rgbBytes[0] & 0xFF);
        assertEquals(0, fragment.rgbBytes[2]);
    }
}
