package com.fenlaza.jts.ui;

import android.content.Intent;
import android.view.View;

import com.fenlaza.jts.model.Device;

/**
 * Before opening the alarm screen for the device, it pauses the music through the music
 * fragment's shake action if it is playing.
 */
class DeviceAlarmClickListener implements View.OnClickListener {

    private Device device;
    final TabGroupManagerActivity activity;

    public DeviceAlarmClickListener(TabGroupManagerActivity activity, Device device) {
        this.activity = activity;
        this.device = device;
    }


    @Override
    public void onClick(View v) {
        if (MusicPlayerFragment.instance != null) {
            if (MusicPlayerFragment.instance.isPlaying()) {
                MusicPlayerFragment.instance.onShake();
            }
        }

        Intent intent = new Intent(this.activity, AlarmActivity.class);
        // Device must be a Serializable or Parcelable extra for putExtra to accept it.
        intent.putExtra("device", this.device);
        this.activity.startActivity(intent);
    }
}
