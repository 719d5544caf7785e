package com.fenlaza.jts.ui;

import java.util.TimerTask;

/**
 * Each run sends the current scene frame through sendSceneFrame.
 */
class FlashTimerTask extends TimerTask {
  final ScenarioFragment fragment;

  FlashTimerTask(ScenarioFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    fragment.sendSceneFrame();
  }
}
