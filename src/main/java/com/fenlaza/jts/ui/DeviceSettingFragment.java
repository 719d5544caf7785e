/*
 * Settings screen with four switches (turn on when connected, turn off when disconnected, shake
 * hands, call reminder), rows that open the color and sound choices, and an exit button.
 * onActivityCreated publishes the fragment through the static instance, reads the call-reminder
 * preference and calls bindViews. bindViews finds the views, loads the stored DeviceSetting and
 * fills the labels before attaching click listeners. onClick routes each click by view id. The two
 * device toggles flip a 0/1 field and go through saveDeviceSetting, which stores the setting and
 * sends a time packet to the selected addresses.
 */
package com.fenlaza.jts.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaza.jts.R;
import com.fenlaza.jts.db.SettingsStore;
import com.fenlaza.jts.dialog.ConfirmCallback;
import com.fenlaza.jts.dialog.ConfirmDialog;
import com.fenlaza.jts.model.DeviceSetting;
import com.fenlaza.jts.services.BaseService;
import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.utils.TimeSender;

public class DeviceSettingFragment extends ShakeBaseFragment implements View.OnClickListener {
  /**
   * Set in onActivityCreated and cleared in onDestroy; ColorChoiceClickListener checks it for null
   * before calling onShake.
   */
  public static DeviceSettingFragment instance = null;
  private ImageView connectedSwitch;
  private ImageView disconnectedSwitch;
  private ImageView shakeHandsSwitch;
  private RelativeLayout soundChoiceLayout;
  private RelativeLayout colorChoiceLayout;
  private TextView soundChoiceText;
  private TextView colorChoiceText;
  private LinearLayout colorSoundLayout;
  private ImageView callReminderSwitch;
  /**
   * Overwritten from SP_CALL_REMINDER, with the same default of true, in onActivityCreated before
   * bindViews draws the switch.
   */
  private boolean callReminderOn = true;
  /**
   * Holds the stored setting for the fixed key Shining_shoe, or a fresh DeviceSetting when none is
   * stored, so it is non-null once loadDeviceSetting has run.
   */
  private DeviceSetting deviceSetting;
  /**
   * Built with the field, so every dialog from showExitDialog shares it; confirming ends the app
   * through BleUtils.stopApp.
   */
  private ConfirmCallback exitCallback = new ExitConfirmCallback(this);

  /**
   * With shakeHandsOff set, the color and sound options are hidden and the switch shows the off
   * image.
   */
  private void updateShakeHandsSwitch() {
    // Reads the shared flag from TabGroupManagerActivity.instance, which has to be set by the time
    // this runs.
    if (TabGroupManagerActivity.instance.shakeHandsOff) {
      colorSoundLayout.setVisibility(View.GONE);
      shakeHandsSwitch.setImageResource(R.drawable.ic_switch_off);
    } else {
      colorSoundLayout.setVisibility(View.VISIBLE);
      shakeHandsSwitch.setImageResource(R.drawable.ic_switch_on);
    }
  }

  /**
   * Only a flag equal to 1 changes a switch, to the on image; a 0 leaves the image the layout
   * gives the switch.
   */
  private void loadDeviceSetting() {
    deviceSetting = SettingsStore.getSetting("Shining_shoe");
    if (deviceSetting != null) {
      if (deviceSetting.connectTurnOn == 1) {
        connectedSwitch.setImageResource(R.drawable.ic_switch_on);
      }
      if (deviceSetting.disconnectTurnOff == 1) {
        disconnectedSwitch.setImageResource(R.drawable.ic_switch_on);
      }
    } else {
      // With nothing stored, a new object takes its place so the toggles have something to write
      // to; it is stored only after the first toggle goes through saveDeviceSetting.
      deviceSetting = new DeviceSetting();
    }
  }

  private void showExitDialog() {
    // The dialog only shows the message; the exit itself runs in ExitConfirmCallback once the user
    // confirms.
    ConfirmDialog dialog = new ConfirmDialog(activity, exitCallback);
    dialog.showMessage(getString(R.string.exit_msg));
    dialog.show();
  }

  private void openSoundChoice() {
    startActivity(new Intent(getActivity(), SoundChoiceActivity.class));
  }

  private void openColorChoice() {
    startActivity(new Intent(getActivity(), ColorChoiceActivity.class));
  }

  /**
   * Flips the shared shakeHandsOff flag. It then calls startShakeSensing when the flag becomes
   * true and stopShakeSensing when it becomes false, and finally redraws the switch and the
   * color/sound block.
   */
  private void toggleShakeHands() {
    TabGroupManagerActivity.instance.shakeHandsOff = !TabGroupManagerActivity.instance.shakeHandsOff;
    if (TabGroupManagerActivity.instance.shakeHandsOff) {
      startShakeSensing();
    } else {
      stopShakeSensing();
    }
    updateShakeHandsSwitch();
  }

  /**
   * Flips the reminder, commits it under SP_CALL_REMINDER so the next onActivityCreated reads it
   * back, then redraws the switch.
   */
  private void toggleCallReminder() {
    callReminderOn = !callReminderOn;
    SharedPreferences.Editor edit = preferences.edit();
    edit.putBoolean("SP_CALL_REMINDER", callReminderOn);
    edit.commit();
    updateCallReminderSwitch();
  }

  private void updateCallReminderSwitch() {
    if (callReminderOn) {
      callReminderSwitch.setImageResource(R.drawable.ic_switch_on);
    } else {
      callReminderSwitch.setImageResource(R.drawable.ic_switch_off);
    }
  }

  /**
   * Any value other than 1 counts as off. Example: 1 becomes 0 with the off image, and 0 becomes 1
   * with the on image. The change is stored and sent at once through saveDeviceSetting.
   */
  private void toggleConnectTurnOn() {
    if (deviceSetting.connectTurnOn == 1) {
      deviceSetting.connectTurnOn = 0;
      connectedSwitch.setImageResource(R.drawable.ic_switch_off);
    } else {
      deviceSetting.connectTurnOn = 1;
      connectedSwitch.setImageResource(R.drawable.ic_switch_on);
    }
    saveDeviceSetting();
  }

  /**
   * Same 1/0 flip as toggleConnectTurnOn, for the disconnect flag and its switch.
   */
  private void toggleDisconnectTurnOff() {
    if (deviceSetting.disconnectTurnOff == 1) {
      deviceSetting.disconnectTurnOff = 0;
      disconnectedSwitch.setImageResource(R.drawable.ic_switch_off);
    } else {
      deviceSetting.disconnectTurnOff = 1;
      disconnectedSwitch.setImageResource(R.drawable.ic_switch_on);
    }
    saveDeviceSetting();
  }

  private void saveDeviceSetting() {
    // Stamps the fixed key so the stored row is the one loadDeviceSetting reads back.
    deviceSetting.deviceAddress = "Shining_shoe";
    SettingsStore.saveSetting(deviceSetting);
    if (MusicPlayerFragment.instance != null) {
      // The music player is refreshed through onShake only when its isPlaying returns true.
      if (MusicPlayerFragment.instance.isPlaying()) {
        MusicPlayerFragment.instance.onShake();
      }
    }
    // The setting is stored even when this check fails; only the packet is skipped. The packet
    // takes disconnectTurnOff before connectTurnOn, so each save sends both flags.
    if (!BleUtils.isBluetoothServiceNull() && TabGroupManagerActivity.instance != null) {
      BaseService.service.sendTime(TimeSender.buildTimePacket(deviceSetting.disconnectTurnOff
          , deviceSetting.connectTurnOn), TabGroupManagerActivity.instance.selectedAddresses);
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.device_item_setting;
  }

  /**
   * Needs rootView inflated from getLayoutId and callReminderOn already read, since
   * updateCallReminderSwitch runs before anything else is loaded. The switch and choice-row
   * listeners are attached only after the images and labels have their first values.
   */
  @Override protected void bindViews() {
    connectedSwitch = (ImageView) rootView.findViewById(R.id.iv_connected_device_turn_on);
    disconnectedSwitch = (ImageView) rootView.findViewById(R.id.iv_disconnected_device_turn_off);
    shakeHandsSwitch = (ImageView) rootView.findViewById(R.id.iv_shake_hands);
    callReminderSwitch = (ImageView) rootView.findViewById(R.id.iv_call_reminder);
    updateCallReminderSwitch();
    colorChoiceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_color_choice);
    soundChoiceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sound_choice);
    colorSoundLayout = (LinearLayout) rootView.findViewById(R.id.ll_color_sound);
    colorChoiceText = (TextView) rootView.findViewById(R.id.tv_color_choice);
    soundChoiceText = (TextView) rootView.findViewById(R.id.tv_sound_choice);
    rootView.findViewById(R.id.tv_exit).setOnClickListener(this);
    loadDeviceSetting();
    updateShakeHandsSwitch();
    onShake();
    updateSoundChoiceLabel();
    connectedSwitch.setOnClickListener(this);
    disconnectedSwitch.setOnClickListener(this);
    shakeHandsSwitch.setOnClickListener(this);
    callReminderSwitch.setOnClickListener(this);
    colorChoiceLayout.setOnClickListener(this);
    soundChoiceLayout.setOnClickListener(this);
  }

  /**
   * Refreshes the color label from SHAKE_HANDS_COLOR_INDEX. A stored 0 or a missing key shows the
   * seven-color loop text and 1 shows random colors. Any other value leaves the label unchanged.
   * ColorChoiceClickListener calls this after saving a new index.
   */
  public void onShake() {
    int index = preferences.getInt("SHAKE_HANDS_COLOR_INDEX", 0);
    if (index == 0) {
      colorChoiceText.setText(R.string.seven_colors_loop);
    } else if (index == 1) {
      colorChoiceText.setText(R.string.random_colors);
    }
  }

  /**
   * Maps stored values 0 to 3 onto the four bell labels. A missing key or any value outside 0 to 3
   * keeps the bell_none default. Example: a stored 2 shows bell_two.
   */
  public void updateSoundChoiceLabel() {
    int index = preferences.getInt("SHAKE_HANDS_SOUND_INDEX", 0);
    int state = R.string.bell_none;
    switch (index) {
      case 0:
        state = R.string.bell_none;
        break;
      case 1:
        state = R.string.bell_one;
        break;
      case 2:
        state = R.string.bell_two;
        break;
      case 3:
        state = R.string.bell_three;
        break;
    }
    soundChoiceText.setText(state);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // instance is set and the reminder flag read before bindViews, because bindViews draws the
    // reminder switch from callReminderOn.
    instance = this;
    callReminderOn = preferences.getBoolean("SP_CALL_REMINDER", true);
    bindViews();
  }

  /**
   * Clicks from any id not listed here do nothing.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_connected_device_turn_on:
        toggleConnectTurnOn();
        break;
      case R.id.iv_disconnected_device_turn_off:
        toggleDisconnectTurnOff();
        break;
      case R.id.iv_call_reminder:
        toggleCallReminder();
        break;
      case R.id.iv_shake_hands:
        toggleShakeHands();
        break;
      case R.id.rl_color_choice:
        openColorChoice();
        break;
      case R.id.rl_sound_choice:
        openSoundChoice();
        break;
      case R.id.tv_exit:
        showExitDialog();
        break;
    }
  }

  @Override public void onDestroy() {
    // Cleared before the base teardown, so the null check in ColorChoiceClickListener skips this
    // destroyed fragment.
    instance = null;
    super.onDestroy();
  }
}
