/*
 * Runs loadMusicFromUri on the external audio media store on this thread, keeping the scan off the
 * UI thread.
 */
package com.fenlaza.jts.ui;

import android.provider.MediaStore;

class MusicScanThread extends Thread {
  final MusicListActivity activity;

  MusicScanThread(MusicListActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.loadMusicFromUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
  }
}
