/*
 * Caches the name and check-icon views of one music row; MusicViewBinder stores it as the row's
 * tag.
 */
package com.fenlaza.jts.ui;

import android.widget.ImageView;

import com.fenlaza.jts.view.ScrollingTextView;

class MusicViewHolder {
  ScrollingTextView nameView;
  ImageView checkIcon;
}
