/*
 * Selects a tapped scene. sceneIndex becomes the position plus one, the old check mark is cleared
 * and the new one set, and the grid redraws. The resend timer then restarts so the frame goes out
 * at once.
 */
package com.fenlaza.jts.ui;

import android.view.View;
import android.widget.AdapterView;

import com.fenlaza.jts.model.Scenario;

class ScenarioItemClickListener implements AdapterView.OnItemClickListener {
  final ScenarioFragment fragment;

  ScenarioItemClickListener(ScenarioFragment fragment) {
    this.fragment = fragment;
  }

  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Example: the first cell, position 0, sends scene 1, since 0 means no scene.
    fragment.sceneIndex = position + 1;
    fragment.sceneSelected = true;
    if (fragment.selectedIndex != -1) {
      ((Scenario) fragment.scenarios.get(fragment.selectedIndex)).isCheck = 0;
    }
    ((Scenario) fragment.scenarios.get(position)).isCheck = 1;
    fragment.selectedIndex = position;
    fragment.adapter.notifyDataSetChanged();
    fragment.restartResendTimer();
  }
}
