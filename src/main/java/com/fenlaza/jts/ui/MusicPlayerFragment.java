/*
 * Drives the music player screen. A MediaScanThread reads external audio, and PlaybackHandler
 * appends it to musicList, hands the list to the shared MusicPlayService and starts track 0.
 * playAt then shows the track's title, artist and album art. While playing, two java.util.Timers
 * run: one posts the position each second for the seek bar, and the other runs FlickerTimerTask
 * every flickerPeriod ms to compute a colour that the handler sends with sendBytes. Pausing,
 * hiding the fragment or a phone call stops both timers, and resuming restarts them.
 */
package com.fenlaza.jts.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlaza.jts.R;
import com.fenlaza.jts.protocol.ColorPatterns;
import com.fenlaza.jts.protocol.Commands;
import com.fenlaza.jts.db.ContentQueryHelper;
import com.fenlaza.jts.dialog.SpeedDialog;
import com.fenlaza.jts.dialog.SpeedFlashListener;
import com.fenlaza.jts.model.Music;
import com.fenlaza.jts.services.MusicPlayService;
import com.fenlaza.jts.ui.listener.SelectionListener;
import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.utils.TaskHandler;
import com.fenlaza.jts.utils.UiUtils;

import java.util.ArrayList;
import java.util.Timer;

public class MusicPlayerFragment extends ShakeBaseFragment implements View.OnClickListener {

    /**
     * Set in onActivityCreated and cleared in onDestroy, so it is null outside that span.
     */
    public static MusicPlayerFragment instance = null;
    /**
     * Raw list of Music. It is filled only by handler message 1 and is then passed to the service
     * as its playlist.
     */
    ArrayList musicList = null;
    MusicPlayService musicService;
    SeekBar progressBar;
    TextView currentTimeText;
    TextView totalTimeText;
    ImageView albumImage;
    /**
     * Index of the track last shown by playAt; passed to MusicListActivity as musicIndex.
     */
    private int currentIndex = 0;
    private Timer progressTimer = null;
    private Timer flickerTimer = null;

    /**
     * Timer period in ms actually used for the flicker, clamped to at least 50 wherever it is set
     * after creation. savedFlickerPeriod keeps the unclamped value from the dialog for storage and
     * for reopening the dialog.
     */
    int flickerPeriod = 0;
    int savedFlickerPeriod = 0;
    /**
     * Position in the 90-step gradient cycle of stepFlicker, from 0 to 89; SettingsListener resets
     * it to 0 on a speed change.
     */
    int flickerStep = 0;

    /**
     * Loop modes are stored under MUSIC_LOOP_MODE and passed to the service. LOOP_MODE_COUNT is
     * one past the last mode, the value at which toggleLoopMode wraps back to LOOP_ALL.
     */
    private static final int LOOP_ALL = 1;
    private static final int LOOP_SINGLE = 2;
    private static final int LOOP_RANDOM = 3;
    private static final int LOOP_MODE_COUNT = LOOP_RANDOM + 1;
    private int loopMode;
    /**
     * The message that makes PlaybackHandler hand the list to the service and start from the
     * first track.
     */
    static final int MSG_PLAYLIST_LOADED = 17;
    private static final int CONTROL_LIMIT = 200;

    private CallStateReceiver callReceiver;
    private PhoneCallListener phoneListener;
    private SharedPreferences.Editor prefsEditor;
    private TextView titleText;
    private TextView artistText;
    private ImageButton loopModeButton;
    private ImageButton playPauseButton;
    private ImageView armImage;
    /**
     * Checked only when the handler sends colours; turning it off leaves the flicker timer
     * running.
     */
    boolean flickerEnabled = true;
    /**
     * Set when a call paused playback, by PhoneCallListener or CallStateReceiver. Either one
     * clears it when it resumes, so a pause from one can be undone by the other.
     */
    boolean pausedByCall = false;
    private Animation rotateAnimation = null;
    private Animation armAnimation = null;
    /**
     * Colour sent on each flicker tick: red, green, blue and a fourth byte that stepFlicker sets
     * to 0. The flicker worker threads write it and the handler reads it; pickRandomColor replaces
     * the whole array.
     */
    byte[] rgbBytes = new byte[]{0, 0, 0, 0};

    /**
     * Message codes: 1 appends scanned tracks, MSG_PLAYLIST_LOADED starts playback, 3 shows the
     * duration, 4 shows the position, and 2 sends the flicker colour.
     */
    @SuppressLint("HandlerLeak")
    Handler playbackHandler = new PlaybackHandler(this);

    private SelectionListener playbackListener = new PlaybackListener(this);

    private SpeedFlashListener settingsListener = new SettingsListener(this);

    // Gradient endpoints used by stepFlicker().
    private static final short[] RED_COLOR = {0xFF, 0, 0};
    private static final short[] GREEN_COLOR = {0, 0xFF, 0};
    private static final short[] BLUE_COLOR = {0, 0, 0xFF};
    /**
     * stepFlicker reassigns these to point at one of the colour constants above.
     */
    private short[] fromColor = new short[3];
    private short[] toColor = new short[3];

    @Override
    protected int getLayoutId() {
        return R.layout.device_item_music;
    }

    /**
     * Looks up the views and sizes the album image to a square of 55% of the screen width, for
     * example 594 px on a 1080 px wide screen. It calls updateLoopModeIcon, which uses
     * musicService, so the service must already be bound.
     */
    @Override
    protected void bindViews() {
        progressBar = (SeekBar) rootView.findViewById(R.id.sb_music);
        currentTimeText = (TextView) rootView.findViewById(R.id.tv_current_progress);
        totalTimeText = (TextView) rootView.findViewById(R.id.tv_max_progress);
        titleText = (TextView) rootView.findViewById(R.id.stv_music_name);
        artistText = (TextView) rootView.findViewById(R.id.stv_music_artist);
        albumImage = (ImageView) rootView.findViewById(R.id.iv_music_pic);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) albumImage.getLayoutParams();
        // Screen metrics are filled lazily; updateScreenMetrics must set MyApp.displayMetrics
        // before the reads below.
        if (MyApp.displayMetrics == null) {
            BleUtils.updateScreenMetrics(getActivity());
        }
        params.width = (int) (MyApp.displayMetrics.widthPixels * 0.55f);
        params.height = (int) (MyApp.displayMetrics.widthPixels * 0.55f);
        albumImage.setLayoutParams(params);
        armImage = (ImageView) rootView.findViewById(R.id.iv_phonograph_arm);
        loopModeButton = (ImageButton) rootView.findViewById(R.id.ibtn_loop_mode);
        updateLoopModeIcon();
        loopModeButton.setOnClickListener(this);
        albumImage = (ImageView) rootView.findViewById(R.id.iv_music_pic);
        playPauseButton = (ImageButton) rootView.findViewById(R.id.ibtn_pause_play);
        playPauseButton.setOnClickListener(this);
        rootView.findViewById(R.id.ibtn_previous).setOnClickListener(this);
        rootView.findViewById(R.id.ibtn_next).setOnClickListener(this);
        rootView.findViewById(R.id.ibtn_music_more).setOnClickListener(this);
        rootView.findViewById(R.id.iv_music_list).setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    /**
     * Play/pause toggle shared by the play button and the shake gesture; with an empty list it
     * only shows a toast.
     */
    void onShake() {
        if (musicList.size() == 0) {
            UiUtils.showToast(activity, getString(R.string.no_music_notice));
        } else {
            if (isPlaying()) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    /**
     * Reports false until the service has a MediaPlayer, so callers can ask before any track was
     * prepared.
     */
    public boolean isPlaying() {
        if (musicService.getMediaPlayer() == null) {
            return false;
        } else {
            return musicService.isPlaying();
        }
    }

    /**
     * The order matters. The service is bound before bindViews because the loop icon update pushes
     * the mode to it. musicList exists before the scan thread is started, since its results are
     * appended to that list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = this;
        bindMusicService();
        musicList = new ArrayList();
        prefsEditor = preferences.edit();
        loopMode = preferences.getInt("MUSIC_LOOP_MODE", LOOP_ALL);
        // Defaults to 150 ms. The effective period is clamped to 50, so a stored 30 runs at 50
        // while 30 stays saved.
        savedFlickerPeriod = preferences.getInt("MUSIC_FLICKER_PERIOD_TIME", 150);
        flickerPeriod = savedFlickerPeriod > 50 ? savedFlickerPeriod :
                50;
        bindViews();
        loadLocalMusic();
        registerPhoneListener();
        registerCallReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_pause_play:
                onShake();
                break;
            case R.id.ibtn_music_more:
                showMoreDialog();
                break;
            case R.id.ibtn_loop_mode:
                toggleLoopMode();
                break;
            case R.id.ibtn_previous:
                playPrevious();
                break;
            case R.id.ibtn_next:
                playNext();
                break;
            case R.id.iv_music_list:
                openMusicList();
                break;
        }
    }

    /**
     * Runs on MediaScanThread and keeps tracks longer than 10 s that are not Ogg, sorted by title
     * key. The results go to the UI thread through playbackHandler and are never touched here.
     */
    void loadMusicFromUri(Uri baseUri) {
        String[] projection = {Media.TITLE, Media.DATA, Media.ARTIST, Media.ALBUM_ID, Media.DURATION};
        String selection = String.format("%s > ? and %s != ?", Media.DURATION, Media.MIME_TYPE);
        String[] selectionArgs = new String[]{"10000", "application/ogg"};
        Cursor queryCursor = ContentQueryHelper.query(activity, baseUri, projection, selection, selectionArgs, Media.TITLE_KEY);
        ArrayList tracks = new ArrayList();
        try {
            while (queryCursor.moveToNext()) {
                String name = queryCursor.getString(queryCursor.getColumnIndex(Media.TITLE));
                String path = queryCursor.getString(queryCursor.getColumnIndex(Media.DATA));
                String artist = queryCursor.getString(queryCursor.getColumnIndex(Media.ARTIST));
                int albumId = queryCursor.getInt(queryCursor.getColumnIndex(Media.ALBUM_ID));
                int duration = queryCursor.getInt(queryCursor.getColumnIndex(Media.DURATION));
                Music music = new Music(name, path, artist, albumId, duration);
                // Skips a row equal to one already collected, as decided by Music.equals.
                if (!tracks.contains(music)) {
                    tracks.add(music);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            queryCursor.close();
        }
        // With no tracks nothing is posted, so musicList stays empty and the buttons only show the
        // no-music toast.
        if (tracks.size() > 0) {
            // Both messages go to the same handler in this order, so the tracks are appended
            // before the list is handed to the service.
            playbackHandler.sendMessage(playbackHandler.obtainMessage(1, tracks));
            playbackHandler.sendMessage(playbackHandler.obtainMessage(MSG_PLAYLIST_LOADED));
        }
    }

    /**
     * Undoes onActivityCreated. It drops the service listener, stops both timers, clears
     * ColorPatterns, and stops the call receiver and the phone listener.
     */
    @Override
    public void onDestroy() {
        instance = null;
        if (musicService != null) {
            musicService.removeListener(playbackListener);
        }
        cancelProgressTimer();
        stopFlicker();
        ColorPatterns.clear();
        unregisterCallReceiver();
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Acts only while playing: hiding stops the progress and flicker timers, and showing restarts
     * them. A paused player is left as it is.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (musicService != null && musicService.isPlaying()) {
            if (hidden) {
                cancelProgressTimer();
                stopFlicker();
            } else {
                startProgressUpdates();
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * The index is floor(random * count), so from 0 to count - 1; with 8 patterns and a random
     * value of 0.9 it is 7.
     */
    final void pickRandomColor() {
        rgbBytes = ColorPatterns.getPattern((int) (Math.random() * ColorPatterns.getCount()));
    }

    /**
     * Called on a FlickerComputeThread each tick. Steps 0-29 fade red to green, 30-59 fade green
     * to blue, and 60-89 fade blue to red.
     */
    final void stepFlicker() {
        if (flickerStep < 30) {
            fromColor = RED_COLOR;
            toColor = GREEN_COLOR;
        } else if (flickerStep >= 30 && flickerStep < 60) {
            fromColor = GREEN_COLOR;
            toColor = BLUE_COLOR;
        } else if (flickerStep >= 60 && flickerStep < 90) {
            fromColor = BLUE_COLOR;
            toColor = RED_COLOR;
        }
        // The delta is divided by 30 before it is multiplied by the step within the part: at step
        // 10 red is 255 + (-255/30)*10 = 255 - 8*10 = 175.
        int r = fromColor[0] + ((toColor[0] - fromColor[0]) / 30) * (flickerStep % 30);
        int g = fromColor[1] + ((toColor[1] - fromColor[1]) / 30) * (flickerStep % 30);
        int b = fromColor[2] + ((toColor[2] - fromColor[2]) / 30) * (flickerStep % 30);
        rgbBytes[0] = BleUtils.toByteValue(r);
        rgbBytes[1] = BleUtils.toByteValue(g);
        rgbBytes[2] = BleUtils.toByteValue(b);
        rgbBytes[3] = 0;
        // Steps run 0 to 89 and wrap at 89, so a cycle is 90 ticks, which is 27 s at a 300 ms
        // period. Because -255/30 truncates to -8, the last step of a part leaves the fading
        // channel at 255 - 8*29 = 23, not 0.
        if (flickerStep <= 88) {
            flickerStep++;
        } else {
            flickerStep = 0;
        }
    }

    /**
     * commit writes synchronously. Only the raw period is stored, and callers clamp it separately.
     */
    void saveFlickerPeriod(int period) {
        prefsEditor.putInt("MUSIC_FLICKER_PERIOD_TIME", period);
        prefsEditor.commit();
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is cleared and startProgressTimer
     * creates a new one.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Swaps the play/pause icon and starts or stops the record animations to match.
     */
    private void updatePauseButton(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setBackgroundResource(R.drawable.dr_btn_music_pause);
        } else {
            playPauseButton.setBackgroundResource(R.drawable.dr_btn_music_play);
        }
        updateAnimations(isPlaying);
    }

    /**
     * Shows a track without starting it, and ignores out-of-range indexes. The old art is replaced
     * by the default icon before AlbumArtLoader is posted. The duration is read 200 ms later
     * through ProgressUpdater.
     */
    void playAt(int idx) {
        if (idx < 0 || idx >= musicList.size()) {
            return;
        }
        currentIndex = idx;
        Music music = (Music) musicList.get(idx);
        scheduleDurationUpdate();
        titleText.setText(music.name);
        artistText.setText(music.artist);
        albumImage.setImageBitmap(null);
        albumImage.setBackgroundResource(R.drawable.ic_music_album_icon);
        TaskHandler.instance.post(new AlbumArtLoader(this, music));
    }

    /**
     * The animations are loaded once and reused. Playing starts the arm and record rotation;
     * stopping clears both.
     */
    private void updateAnimations(boolean isPlaying) {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.music_pic_rorate);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        if (armAnimation == null) {
            armAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.phonograph_arm_rorate);
        }
        if (isPlaying) {
            armImage.startAnimation(armAnimation);
            albumImage.startAnimation(rotateAnimation);
        } else {
            albumImage.clearAnimation();
            armImage.clearAnimation();
        }
    }

    /**
     * Queries the albums content URI with the id appended, for album 42 ending in /42. It returns
     * the first row's ALBUM_ART column, or null when no row matches.
     */
    final String getAlbumArtPath(int albumId) {
        String path = null;
        String albumsUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.toString();
        String[] projection = new String[]{MediaStore.Audio.Albums.ALBUM_ART};
        Cursor cur = getActivity().getContentResolver().query(Uri.parse(albumsUri + "/" + Integer.toString(albumId)), projection,
                null, null, null);
        if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
            cur.moveToNext();
            path = cur.getString(0);
        }
        cur.close();
        return path;
    }

    /**
     * Converts milliseconds to mm:ss: 185000 gives 3 min and 185 - 180 = 5 s, shown as 03:05.
     * Minutes are not capped at two digits.
     */
    final String formatTime(int time) {
        if (time == 0) {
            return "00:00";
        } else {
            int minute = time / 1000 / 60;
            int second = time / 1000 - minute * 60;
            return String.format("%02d:%02d", minute, second);
        }
    }

    /**
     * Reads the duration 200 ms after a track is shown and posts it as message 3.
     */
    private void scheduleDurationUpdate() {
        TaskHandler.instance.postDelayed(new ProgressUpdater(this), 200);
    }

    /**
     * Registers a receiver for call-state broadcasts; it is removed in
     * unregisterCallReceiver during onDestroy.
     */
    private void registerCallReceiver() {
        callReceiver = new CallStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Commands.ACTION_CALL_STATUS);
        getActivity().registerReceiver(callReceiver, intentFilter);
    }

    /**
     * Guarded, so a second call or a call before registration does nothing.
     */
    private void unregisterCallReceiver() {
        if (callReceiver != null) {
            getActivity().unregisterReceiver(callReceiver);
            callReceiver = null;
        }
    }

    /**
     * The service comes from the application; the listener added here is removed in onDestroy.
     */
    private void bindMusicService() {
        musicService = ((MyApp) getActivity().getApplication()).getPlayService();
        musicService.addListener(playbackListener);
    }

    /**
     * Call-state events go to PhoneCallListener until onDestroy switches listening to LISTEN_NONE.
     */
    private void registerPhoneListener() {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        phoneListener = new PhoneCallListener(this);
        tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Also pushes the mode to the service, so each icon change keeps the service in step.
     */
    private void updateLoopModeIcon() {
        if (loopMode == LOOP_ALL) {
            loopModeButton.setBackgroundResource(R.drawable.ic_music_mode_loop_all);
        } else if (loopMode == LOOP_SINGLE) {
            loopModeButton.setBackgroundResource(R.drawable.ic_music_mode_loop_single);
        } else if (loopMode == LOOP_RANDOM) {
            loopModeButton.setBackgroundResource(R.drawable.ic_music_mode_loop_random);
        }
        musicService.setLoopMode(loopMode);
    }

    private void openMusicList() {
        Intent intent = new Intent(getActivity(), MusicListActivity.class);
        intent.putExtra("musicIndex", currentIndex);
        getActivity().startActivity(intent);
    }

    /**
     * Cycles 1, 2, 3 and back to 1 when the increment reaches 4, then stores the mode.
     */
    private void toggleLoopMode() {
        loopMode++;
        loopMode = loopMode == LOOP_MODE_COUNT ? LOOP_ALL : loopMode;
        updateLoopModeIcon();
        musicService.setLoopMode(loopMode);
        prefsEditor.putInt("MUSIC_LOOP_MODE", loopMode);
        prefsEditor.commit();
    }

    /**
     * Passes the unclamped saved period, so the dialog shows what the user chose.
     */
    private void showMoreDialog() {
        new SpeedDialog(activity, settingsListener, flickerEnabled, savedFlickerPeriod).show();
    }

    /**
     * The UI moves to track 0 only if the service accepted it; no timers are started here.
     */
    final void playFromStart() {
        if (musicService.playMusic(0)) {
            playAt(0);
        }
    }

    /**
     * Stops both timers after pausing, so no position or colour messages arrive while paused.
     */
    final void pausePlayback() {
        musicService.pause();
        updatePauseButton(false);
        cancelProgressTimer();
        stopFlicker();
    }

    final void resumePlayback() {
        musicService.resume();
        updatePauseButton(true);
        startProgressUpdates();
    }

    /**
     * Started from onActivityCreated; each scan appends to musicList rather than replacing it.
     */
    private void loadLocalMusic() {
        new MediaScanThread(this).start();
    }

    /**
     * Same empty-list check as onShake; otherwise the service picks the previous track.
     */
    private void playPrevious() {
        if (musicList.size() == 0) {
            UiUtils.showToast(activity, getString(R.string.no_music_notice));
        } else {
            musicService.playPrevious();
        }
    }

    private void playNext() {
        if (musicList.size() == 0) {
            UiUtils.showToast(activity, getString(R.string.no_music_notice));
        } else {
            musicService.playNext();
        }
    }

    /**
     * Cancels before starting, so repeated calls never leave two timers of one kind running.
     */
    private void startProgressUpdates() {
        cancelProgressTimer();
        stopFlicker();
        startProgressTimer();
        startFlicker();
    }

    /**
     * The first tick fires at once, then one fires every flickerPeriod ms. The period is fixed at
     * scheduling, so a speed change takes effect only at the next restart.
     */
    private void startFlicker() {
        if (flickerTimer == null) {
            flickerTimer = new Timer();
        }
        flickerPeriod = flickerPeriod > 50 ? flickerPeriod :
                50;
        flickerTimer.schedule(new FlickerTimerTask(this), 0, flickerPeriod);
    }

    private void stopFlicker() {
        if (flickerTimer != null) {
            flickerTimer.cancel();
            flickerTimer = null;
        }
    }

    /**
     * The first position update comes after 200 ms, then one follows each second.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        progressTimer.schedule(new ProgressTimerTask(this), 200, 1000);
    }
}
