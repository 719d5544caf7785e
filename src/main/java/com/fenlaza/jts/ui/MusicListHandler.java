/*
 * Handles scan results on the handler's thread. A what of 1 appends the carried list to musicList,
 * marks the current track, dismisses the progress dialog and refreshes the adapter. Other what
 * values do nothing.
 */
package com.fenlaza.jts.ui;

import android.os.Handler;
import android.os.Message;

import com.fenlaza.jts.model.Music;
import com.fenlaza.jts.utils.UiUtils;

import java.util.ArrayList;

class MusicListHandler extends Handler {
  final MusicListActivity activity;

  MusicListHandler(MusicListActivity activity) {
    this.activity = activity;
  }

  @Override public void dispatchMessage(Message msg) {
    switch (msg.what) {
      case 1:
        activity.musicList.addAll((ArrayList) msg.obj);
        // The mark is set only for a valid position, and -1 means no current track. Example:
        // currentIndex 3 with 10 songs marks the fourth.
        if (activity.currentIndex != -1 && activity.currentIndex < activity.musicList.size()) {
          ((Music) activity.musicList.get(activity.currentIndex)).isClick = 1;
        }
        UiUtils.dismissProgress(activity);
        activity.adapter.notifyDataSetChanged();
        break;

    }
  }
}
