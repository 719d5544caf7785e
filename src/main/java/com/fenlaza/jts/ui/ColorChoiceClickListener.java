/*
 * Handles taps on the two color rows. It maps the tapped view to index 0 or 1 and marks only that
 * row selected. It then saves the index under SHAKE_HANDS_COLOR_INDEX and, if the settings screen
 * is alive, refreshes its color label through onShake.
 */
package com.fenlaza.jts.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.fenlaza.jts.R;

class ColorChoiceClickListener implements View.OnClickListener {
  final ColorChoiceActivity activity;

  ColorChoiceClickListener(ColorChoiceActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    int index;
    int id = v.getId();
    switch (id) {
      case R.id.rl_seven_colors:
        index = 0;
        break;
      case R.id.rl_random_colors:
        index = 1;
        break;
      // Any other view id falls back to index 0, the seven-color row.
      default:
        index = 0;
        break;
    }
    for (int i = 0; i < 2; i++) {
      activity.colorViews[i].setSelected(i == index);
    }
    SharedPreferences.Editor editor = activity.prefs.edit();
    editor.putInt("SHAKE_HANDS_COLOR_INDEX", index);
    editor.commit();
    if (DeviceSettingFragment.instance != null) {
      DeviceSettingFragment.instance.onShake();
    }
  }
}
