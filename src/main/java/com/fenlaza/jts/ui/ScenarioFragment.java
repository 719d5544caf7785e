/*
 * Scene screen: a grid of 18 animated scenes plus speed and brightness bars, whose choice is sent
 * to the selected addresses as a five-byte frame. onActivityCreated creates the scenarios list,
 * calls bindViews to wire the grid and bars, then fills the list in buildScenarios. A grid tap or
 * a finished drag on either bar restarts the resend timer. Its FlashTimerTask calls sendSceneFrame
 * at once and then every 20 seconds, reading sceneIndex, speedLevel and brightnessLevel, which the
 * listener classes write as package fields. Hiding the tab sends the exit command and resets the
 * selection.
 */
package com.fenlaza.jts.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.SeekBar;

import com.fenlaza.jts.R;
import com.fenlaza.jts.adapter.DeviceCallback;
import com.fenlaza.jts.adapter.DeviceListAdapter;
import com.fenlaza.jts.protocol.Commands;
import com.fenlaza.jts.model.Scenario;
import com.fenlaza.jts.services.BaseService;
import com.fenlaza.jts.ui.handler.Callback;
import com.fenlaza.jts.ui.handler.HandlerHolder;
import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.utils.UiUtils;
import com.fenlaza.jts.view.MyGridView;

import java.util.ArrayList;
import java.util.Timer;

public class ScenarioFragment extends ShakeBaseFragment {
  DeviceListAdapter adapter;
  /**
   * Speed bar progress plus one; set in bindViews and again at the end of each SpeedSeekListener
   * drag.
   */
  int speedLevel;
  /**
   * ScenarioViewBinder overwrites this for every cell it binds, so it holds only the most recently
   * bound cell's animation.
   */
  AnimationDrawable sceneAnimation;
  /**
   * Grid position of the checked scene, or -1 when none; used to clear the old check mark before a
   * new one is set.
   */
  int selectedIndex = -1;
  /**
   * Created in onActivityCreated before bindViews, which passes it to the DeviceListAdapter.
   */
  ArrayList scenarios;
  private MyGridView gridView;
  private Timer flashTimer;
  private HandlerHolder scenarioPlayer;
  private Callback scenarioCallback = new ScenarioCallbackImpl(this);
  private DeviceCallback viewBinder = new ScenarioViewBinder(this);
  /**
   * Brightness bar progress plus one; set in bindViews and again at the end of each
   * BrightnessSeekListener drag.
   */
  int brightnessLevel;
  /**
   * Scene number sent in the frame, equal to the grid position plus one. It stays 0 while no scene
   * is chosen, and that 0 keeps sendSceneFrame from sending.
   */
  int sceneIndex;
  /**
   * One row of four frame drawables per scene. Its row count sets how many scenes buildScenarios
   * creates, and ScenarioViewBinder animates row i for grid cell i.
   */
  final int[][] sceneIconIds = new int[][]{
      {R.drawable.ic_scene_1_1
          ,R.drawable.ic_scene_1_2
          ,R.drawable.ic_scene_1_3
          ,R.drawable.ic_scene_1_4}
      ,{R.drawable.ic_scene_2_1
          ,R.drawable.ic_scene_2_2
          ,R.drawable.ic_scene_2_3
          ,R.drawable.ic_scene_2_4}
      ,{R.drawable.ic_scene_3_1
          ,R.drawable.ic_scene_3_2
          ,R.drawable.ic_scene_3_3
          ,R.drawable.ic_scene_3_4}
      ,{R.drawable.ic_scene_4_1
          ,R.drawable.ic_scene_4_2
          ,R.drawable.ic_scene_4_3
          ,R.drawable.ic_scene_4_4}
      ,{R.drawable.ic_scene_5_1
          ,R.drawable.ic_scene_5_2
          ,R.drawable.ic_scene_5_3
          ,R.drawable.ic_scene_5_4}
      ,{R.drawable.ic_scene_6_1
          ,R.drawable.ic_scene_6_2
          ,R.drawable.ic_scene_6_3
          ,R.drawable.ic_scene_6_4}
      ,{R.drawable.ic_scene_7_1
          ,R.drawable.ic_scene_7_2
          ,R.drawable.ic_scene_7_3
          ,R.drawable.ic_scene_7_4}
      ,{R.drawable.ic_scene_8_1
          ,R.drawable.ic_scene_8_2
          ,R.drawable.ic_scene_8_3
          ,R.drawable.ic_scene_8_4}
      ,{R.drawable.ic_scene_9_1
          ,R.drawable.ic_scene_9_2
          ,R.drawable.ic_scene_9_3
          ,R.drawable.ic_scene_9_4}
      ,{R.drawable.ic_scene_10_1
          ,R.drawable.ic_scene_10_2
          ,R.drawable.ic_scene_10_3
          ,R.drawable.ic_scene_10_4}
      ,{R.drawable.ic_scene_11_1
          ,R.drawable.ic_scene_11_2
          ,R.drawable.ic_scene_11_3
          ,R.drawable.ic_scene_11_4}
      ,{R.drawable.ic_scene_12_1
          ,R.drawable.ic_scene_12_2
          ,R.drawable.ic_scene_12_3
          ,R.drawable.ic_scene_12_4}
      ,{R.drawable.ic_scene_13_1
          ,R.drawable.ic_scene_13_2
          ,R.drawable.ic_scene_13_3
          ,R.drawable.ic_scene_13_4}
      ,{R.drawable.ic_scene_14_1
          ,R.drawable.ic_scene_14_2
          ,R.drawable.ic_scene_14_3
          ,R.drawable.ic_scene_14_4}
      ,{R.drawable.ic_scene_15_1
          ,R.drawable.ic_scene_15_2
          ,R.drawable.ic_scene_15_3
          ,R.drawable.ic_scene_15_4}
      ,{R.drawable.ic_scene_16_1
          ,R.drawable.ic_scene_16_2
          ,R.drawable.ic_scene_16_3
          ,R.drawable.ic_scene_16_4}
      ,{R.drawable.ic_scene_17_1
          ,R.drawable.ic_scene_17_2
          ,R.drawable.ic_scene_17_3
          ,R.drawable.ic_scene_17_4}
      ,{R.drawable.ic_scene_18_1
          ,R.drawable.ic_scene_18_2
          ,R.drawable.ic_scene_18_3
          ,R.drawable.ic_scene_18_4}
  };
  /**
   * Scene titles in the same order as the sceneIconIds rows; buildScenarios reads one entry per
   * icon row, so it needs at least as many entries.
   */
  private final int[] sceneNameIds = new int[]{
      R.string.scenario_1
      ,R.string.scenario_2
      ,R.string.scenario_3
      ,R.string.scenario_4
      ,R.string.scenario_5
      ,R.string.scenario_6
      ,R.string.scenario_7
      ,R.string.scenario_8
      ,R.string.scenario_9
      ,R.string.scenario_10
      ,R.string.scenario_11
      ,R.string.scenario_12
      ,R.string.scenario_13
      ,R.string.scenario_14
      ,R.string.scenario_15
      ,R.string.scenario_16
      ,R.string.scenario_17
      ,R.string.scenario_18
  };
  /**
   * True from the first grid tap until the tab is hidden; gates the exit command in
   * onHiddenChanged.
   */
  boolean sceneSelected = false;

  @Override protected int getLayoutId() {
    return R.layout.device_item_scenario;
  }

  @Override protected void bindViews() {
    SeekBar speedBar = (SeekBar) rootView.findViewById(R.id.sb_speed);
    SeekBar brightnessBar = (SeekBar) rootView.findViewById(R.id.sb_brightness);
    // SeekBar progress starts at 0, so levels are shifted to start at 1. Progress 0 gives level 1,
    // which passes the positive check in sendSceneFrame.
    speedLevel = speedBar.getProgress() + 1;
    brightnessLevel = brightnessBar.getProgress() + 1;
    gridView = (MyGridView) rootView.findViewById(R.id.mgv_item);
    // Each listener gets this fragment and writes its package fields directly.
    gridView.setOnItemClickListener(new ScenarioItemClickListener(this));
    speedBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
    brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
    // The adapter gets the still-empty list; buildScenarios fills it after bindViews returns and
    // then calls notifyDataSetChanged.
    adapter = new DeviceListAdapter(scenarios);
    adapter.setCallback(viewBinder);
    gridView.setAdapter(adapter);
    scenarioPlayer = new HandlerHolder();
    scenarioPlayer.setListener(scenarioCallback);
  }

  /**
   * Drops the command when the BLE service or the tab activity is missing; otherwise relays it
   * with the tab activity's selectedAddresses.
   */
  protected void sendCommand(byte[] command) {
    if (!BleUtils.isBluetoothServiceNull() && TabGroupManagerActivity.instance != null) {
      BaseService.service.relayCall(command, TabGroupManagerActivity.instance.selectedAddresses);
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The list has to exist before bindViews, which hands it to the adapter.
    scenarios = new ArrayList();
    bindViews();
    buildScenarios();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    // Leaving the tab clears the check mark and the chosen scene, stops the resend timer and tells
    // the devices to exit the scene.
    if (hidden && sceneSelected) {
      sendCommand(Commands.EXIT_SCENARIO);
      if (selectedIndex != -1) {
        ((Scenario) scenarios.get(selectedIndex)).isCheck = 0;
        selectedIndex = -1;
      }
      adapter.notifyDataSetChanged();
      sceneSelected = false;
      // Back to 0 so sendSceneFrame sends nothing until a new tap.
      sceneIndex = 0;
      cancelResendTimer();
    }
    super.onHiddenChanged(hidden);
  }

  @Override public void onDestroy() {
    // Stops future FlashTimerTask runs so none reach the destroyed fragment.
    cancelResendTimer();
    super.onDestroy();
  }

  // Resends the selected scene right away and then every 20 seconds.
  private void startResendTimer() {
    if (flashTimer == null) {
      flashTimer = new Timer();
    }
    // A Timer can no longer schedule after cancel(), so callers cancel and null it first through
    // cancelResendTimer.
    flashTimer.schedule(new FlashTimerTask(this), 0L, 20000L);
  }

  /**
   * Cancels the resend timer and drops it, so the next startResendTimer creates a fresh Timer.
   */
  private void cancelResendTimer() {
    if (flashTimer != null) {
      flashTimer.cancel();
      flashTimer = null;
    }
  }

  /**
   * Adds one Scenario per icon row, with isPresent 1, the title from sceneNameIds and the first
   * frame's resource id as a decimal string in imagePath. Example: row 0 gets the scenario_1 text
   * and the ic_scene_1_1 id.
   */
  private void buildScenarios() {
    int length = sceneIconIds.length;
    int i = 0;
    Scenario scenario;
    while (i < length) {
      scenario = new Scenario();
      scenario.isPresent = 1;
      scenario.name = getString(sceneNameIds[i]);
      scenario.imagePath = String.valueOf(sceneIconIds[i][0]);
      scenarios.add(scenario);
      i++;
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Called by the grid and seek-bar listeners after they change a value, so the new frame goes out
   * at once instead of at the next 20-second tick.
   */
  final void restartResendTimer() {
    cancelResendTimer();
    startResendTimer();
  }

  /**
   * Runs on the timer thread and sends only when a scene is chosen and both levels are positive.
   * Example: scene 3, speed 5 and brightness 2 give the frame 219, 3, 5, 2, 189, each passed
   * through toByteValue.
   */
  final void sendSceneFrame() {
    if (sceneIndex > 0 && speedLevel > 0 && brightnessLevel > 0) {
      // frame: start marker, scene, speed, brightness, end marker
      byte[] frame = new byte[]{BleUtils.toByteValue(219), BleUtils.toByteValue(sceneIndex)
          , BleUtils.toByteValue(speedLevel), BleUtils.toByteValue(brightnessLevel), BleUtils.toByteValue(189)};
      // The values are joined by dashes into the first %s, e.g. 3-5-2, and the second slot gets an
      // empty string.
      UiUtils.logInfo("isFlash:%s hidden:%s", sceneIndex + "-" + speedLevel + "-" + brightnessLevel, "");
      sendCommand(frame);
    }
  }
}
