/*
 * Plays a list of Music entries through one MediaPlayer, tracking the current index and a saved
 * position and telling SelectionListeners about each track change. playIndex is the shared path:
 * playMusic resets and prepares the player, then listeners hear the index and playback starts.
 * CompletionListener chooses what plays next by loopMode. setContext should be called before the
 * play methods, because their toasts use that context.
 */
package com.fenlaza.jts.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.fenlaza.jts.model.Music;
import com.fenlaza.jts.ui.R;
import com.fenlaza.jts.ui.listener.SelectionListener;
import com.fenlaza.jts.utils.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicPlayService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static MusicPlayService instance = null;
    private Context context;
    private final IBinder binder = new MusicPlayBinder(this);
    private MediaPlayer mediaPlayer = null;

    /**
     * Position saved by pause or seekTo; it goes back to 0 whenever a new track is prepared.
     */
    private int position = 0;
    /**
     * -1 means no track chosen yet; with three tracks, playNext from -1 plays index 0.
     */
    int currentIndex = -1;
    private List listeners = new ArrayList();
    private List musicList;
    /**
     * Read by CompletionListener: 1 order, 2 repeat one, 3 random. The default 0 means nothing
     * plays automatically after a track ends.
     */
    int loopMode;

    public MusicPlayService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UiUtils.logInfo("MusicPlayService onCreate");
        instance = this;
        musicList = new ArrayList();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        }
    }

    public void onDestroy() {
        instance = null;
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service if its process is killed.
        return Service.START_STICKY;
    }

    /**
     * On the first track it shows a toast and replays index 0. If currentIndex is still -1,
     * playIndex(-1) is rejected and nothing plays.
     */
    public void playPrevious() {
        if (musicList.size() == 0) {
            UiUtils.showToast(context, getString(R.string.no_music_notice));
            return;
        }
        if (currentIndex <= 0) {
            UiUtils.showToast(context, getString(R.string.current_music_first));
        } else {
            currentIndex--;
        }
        playIndex(currentIndex);
    }

    /**
     * Wraps around: with three tracks, index 2 goes to 0 after a toast. With an empty list, -1
     * equals size-1, so it tries 0 and playMusic shows the no-music toast.
     */
    public void playNext() {
        if (currentIndex == musicList.size() - 1) {
            UiUtils.showToast(context, getString(R.string.current_music_last));
            currentIndex = 0;
        } else {
            currentIndex = currentIndex + 1;
        }
        playIndex(currentIndex);
    }

    public void playIndex(int index) {
        try {
            // start runs only after a successful prepare, and listeners hear the new index before
            // playback begins.
            if (playMusic(index)) {
                notifyListeners(index);
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the index is in range and the player prepared it. An out-of-range
     * index returns false with no toast and leaves currentIndex unchanged. prepare() is
     * synchronous, so the caller waits while the source loads.
     */
    public boolean playMusic(int index) {
        boolean result = false;
        try {
            UiUtils.logInfo(" playMusic->index:%d", index);
            if (musicList.size() == 0) {
                UiUtils.showToast(context, getString(R.string.no_music_notice));
            } else if (index >= 0 && index < musicList.size()) {
                currentIndex = index;
                position = 0;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(((Music) musicList.get(index)).path);
                mediaPlayer.prepare();
                result = true;
            }

        } catch (Exception e) {
            // By this point reset has already run, so the previous track is gone even though false
            // is returned.
            e.printStackTrace();
        }
        return result;
    }

    public void pause() {
        // Saved so that getPosition still reports the paused point while the player is not
        // playing.
        position = mediaPlayer.getCurrentPosition();
        mediaPlayer.pause();
    }

    private void notifyListeners(int index) {
        if (listeners.size() > 0) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                SelectionListener listener = (SelectionListener) iterator.next();
                listener.onSelected(index);
            }
        }
    }

    public void resume() {
        mediaPlayer.start();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setMusicList(List musicList) {
        this.musicList = musicList;
    }

    final int randomIndex() {
        // Gives 0 to size-1; for example, size 5 with a random value of 0.99 gives 4. For an empty
        // list it returns 0, which playMusic then rejects.
        return (int) (Math.random() * musicList.size());
    }

    public void addListener(SelectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * While playing it reads the live position; otherwise it returns the saved one.
     */
    public int getPosition() {
        int pos = position;
        if (mediaPlayer.isPlaying()) {
            pos = mediaPlayer.getCurrentPosition();
        }
        return pos;
    }
    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
        // Keeps the saved position in step, so getPosition is right when the player is paused.
        position = pos;
    }
    public int getDuration() {
        return mediaPlayer.getDuration();
    }
    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }
}
