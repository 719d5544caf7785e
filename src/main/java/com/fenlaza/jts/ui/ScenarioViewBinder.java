/*
 * Binds one grid cell per scene. It builds a looping animation from the four frame drawables in
 * row i of sceneIconIds, sets it as the icon background and styles the cell as checked or
 * unchecked from isCheck. The animation is also stored in the fragment's sceneAnimation field,
 * which ends up holding the last bound cell's drawable.
 */
package com.fenlaza.jts.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fenlaza.jts.R;
import com.fenlaza.jts.adapter.DeviceCallback;
import com.fenlaza.jts.model.Scenario;
import com.fenlaza.jts.view.ScrollingTextView;

class ScenarioViewBinder implements DeviceCallback<Scenario> {
  final ScenarioFragment fragment;

  ScenarioViewBinder(ScenarioFragment fragment) {
    this.fragment = fragment;
  }

  @Override public View getView(int i, Scenario scenario, View convertView) {
    int[] resIds;
    int length;
    int resId;
    // A recycled cell is reused when given; there is no holder, so its views are looked up on each
    // bind.
    if (convertView == null) {
      convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.gridview_item, null);
    }
    // Each bind builds a new drawable, so a recycled cell never keeps the previous item's
    // animation.
    fragment.sceneAnimation = new AnimationDrawable();
    resIds = fragment.sceneIconIds[i];
    int j = 0;
    length = resIds.length;
    while (j < length) {
      resId = resIds[j];
      // Each frame shows for 200 ms, so one loop of four frames takes 800 ms.
      fragment.sceneAnimation.addFrame(fragment.getResources().getDrawable(resId), 200);
      j++;
    }
    fragment.sceneAnimation.setOneShot(false);
    ((ImageView) convertView.findViewById(R.id.iv_app_photo)).setBackground(fragment.sceneAnimation);
    ScrollingTextView tvName = (ScrollingTextView) convertView.findViewById(R.id.tv_app_name);
    // Checked cells run their animation and get the highlighted text color and the check
    // background; all other cells get the normal color and the uncheck background.
    if (scenario.isCheck == 1) {
      if (!fragment.sceneAnimation.isRunning()) {
        fragment.sceneAnimation.start();
      }
      tvName.setTextColor(fragment.getResources().getColor(R.color.tab_bottom_item_text_color_c));
      convertView.setBackgroundResource(R.drawable.ic_scenario_check);
    } else {
      if (fragment.sceneAnimation.isRunning()) {
        fragment.sceneAnimation.stop();
      }
      tvName.setTextColor(fragment.getResources().getColor(R.color.tab_bottom_item_text_color));
      convertView.setBackgroundResource(R.drawable.ic_scenario_uncheck);
    }
    tvName.setText(scenario.name);
    return convertView;
  }
}
