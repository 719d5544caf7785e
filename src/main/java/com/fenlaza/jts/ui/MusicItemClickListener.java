/*
 * Plays the tapped row by passing its adapter position, unchanged, to playIndex on the activity's
 * playService; the row id is ignored.
 */
package com.fenlaza.jts.ui;

import android.view.View;
import android.widget.AdapterView;

class MusicItemClickListener implements AdapterView.OnItemClickListener {
  final MusicListActivity activity;

  MusicItemClickListener(MusicListActivity activity) {
    this.activity = activity;
  }

  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    activity.playService.playIndex(i);
  }
}
