/*
 * Forwards a selection from the music list to MusicListActivity.selectMusic, passing the index
 * unchanged.
 */
package com.fenlaza.jts.ui;

import com.fenlaza.jts.ui.listener.SelectionListener;

class MusicItemCallback implements SelectionListener {
  final MusicListActivity activity;

  MusicItemCallback(MusicListActivity activity) {
    this.activity = activity;
  }

  public void onSelected(int i) {
    activity.selectMusic(i);
  }
}
