/*
 * Lists the device's audio files and marks the selected one. onCreate registers a listener on the
 * app-wide MusicPlayService, creates the empty list, reads the starting index from the musicIndex
 * extra, binds the list view and starts a MusicScanThread. Query results reach MusicListHandler as
 * a message with what = 1 carrying the new list.
 */
package com.fenlaza.jts.ui;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fenlaza.jts.adapter.DeviceCallback;
import com.fenlaza.jts.adapter.DeviceListAdapter;
import com.fenlaza.jts.db.ContentQueryHelper;
import com.fenlaza.jts.model.Music;
import com.fenlaza.jts.services.MusicPlayService;
import com.fenlaza.jts.ui.listener.SelectionListener;

import java.util.ArrayList;

public class MusicListActivity extends BaseActivity {
    ArrayList musicList = null;
    DeviceListAdapter adapter = null;
    LayoutInflater inflater;
    int currentIndex = -1;
    private final int requestCode = 1;
    MusicPlayService playService;

    @SuppressLint("HandlerLeak")
    Handler handler = new MusicListHandler(this);

    private SelectionListener playerListener = new MusicItemCallback(this);
    private DeviceCallback rowBinder = new MusicViewBinder(this);

    /**
     * Keeps only tracks longer than 10000 ms, since DURATION is in milliseconds, whose MIME type
     * is not application/ogg, in the provider's default sort order. Each row becomes a Music built
     * from its title and file path. contains relies on Music.equals to drop repeats. When no row
     * matches, no message is sent.
     */
    void loadMusicFromUri(Uri uri) {
        String selection = String.format("%s > ? and %s != ?", MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.MIME_TYPE);
        Cursor cursor = ContentQueryHelper.query(MusicListActivity.this, uri,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                selection, new String[]{"10000", "application/ogg"},
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        ArrayList list = new ArrayList();
        try {
            while (cursor.moveToNext()) {
                Music music = new Music(cursor.getString(0), cursor.getString(1));
                if (!list.contains(music)) {
                    list.add(music);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        if (list.size() > 0) {
            handler.sendMessage(handler.obtainMessage(1, list));
        }
    }

    private void bindPlayService() {
        playService = ((MyApp) getApplication()).getPlayService();
        playService.addListener(playerListener);
    }

    private void startMusicScan() {
        new MusicScanThread(this).start();
    }

    @Override
    protected void initLayout() {
        ListView lv = (ListView) findViewById(R.id.lv_music_list);
        lv.setOnItemClickListener(new MusicItemClickListener(this));
        adapter = new DeviceListAdapter(musicList);
        adapter.setCallback(rowBinder);
        lv.setAdapter(adapter);
    }

    /**
     * Positions at or past the end are ignored. The old mark is cleared only when currentIndex is
     * valid, so the -1 from a missing extra is skipped. Moving from 2 to 5, for example, sets item
     * 2's isClick to 0 and item 5's to 1.
     */
    public void selectMusic(int position) {
        if (position < musicList.size()) {
            if (currentIndex != -1 && currentIndex < musicList.size()) {
                ((Music) musicList.get(currentIndex)).isClick = 0;
            }
            ((Music) musicList.get(position)).isClick = 1;
            adapter.notifyDataSetChanged();
            currentIndex = position;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_listview;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.music);
    }

    @Override
    public void leftClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindPlayService();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        musicList = new ArrayList();
        // Starting from the caller's index lets the first selectMusic clear the previously marked
        // track.
        currentIndex = getIntent().getIntExtra("musicIndex", -1);
        initLayout();
        startMusicScan();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener keeps the app-wide service from calling back into this destroyed
        // activity.
        if (playService != null) {
            playService.removeListener(playerListener);
        }
        super.onDestroy();
    }

}
