/*
 * Builds each music list row, reusing a recycled view through the MusicViewHolder kept in its tag.
 * It shows the check icon and green text only for an item whose isClick is 1.
 */
package com.fenlaza.jts.ui;

import android.view.View;
import android.widget.ImageView;

import com.fenlaza.jts.R;
import com.fenlaza.jts.adapter.DeviceCallback;
import com.fenlaza.jts.model.Music;
import com.fenlaza.jts.view.ScrollingTextView;

class MusicViewBinder implements DeviceCallback<Music> {
  final MusicListActivity activity;

  MusicViewBinder(MusicListActivity activity) {
    this.activity = activity;
  }

  @Override public View getView(int i, Music music, View view) {
    MusicViewHolder holder;
    // A new view stores its holder as the tag, so later reuse skips the findViewById lookups.
    if (view == null) {
      view = activity.inflater.inflate(R.layout.music_listview_item, null);
      holder = new MusicViewHolder();
      holder.nameView = (ScrollingTextView) view.findViewById(R.id.tv_music_name);
      holder.checkIcon = (ImageView) view.findViewById(R.id.iv_clasp);
      view.setTag(holder);
    } else {
      holder = (MusicViewHolder) view.getTag();
    }
    // Both branches set visibility and color, because a recycled row still carries the previous
    // item's state.
    if (music.isClick == 1) {
      holder.checkIcon.setVisibility(View.VISIBLE);
      holder.nameView.setTextColor(activity.getResources().getColor(R.color.green));
    } else {
      holder.checkIcon.setVisibility(View.INVISIBLE);
      holder.nameView.setTextColor(activity.getResources().getColor(R.color.app_normal_text_color));
    }
    // The label is the position, then the name. Example: i of 4 and the name Song give "4, Song".
    holder.nameView.setText(String.format("%d, %s", i, music.name));
    return view;
  }
}
