/*
 * Handles a tap on one of the sound choice rows. It marks the matching bell image as selected,
 * stores the choice in the activity's preferences, and asks DeviceSettingFragment to refresh its
 * label if that fragment exists.
 */
package com.fenlaza.jts.ui;

import android.content.SharedPreferences;
import android.view.View;

class SoundChoiceClickListener implements View.OnClickListener {
    final SoundChoiceActivity activity;

    SoundChoiceClickListener(SoundChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three rows leaves selected at 0, so bell image 0 is the one marked
        // and 0 is stored.
        int selected = 0;
        switch (v.getId()) {
            case R.id.rl_bell_one:
                selected = 1;
                break;
            case R.id.rl_bell_two:
                selected = 2;
                break;
            case R.id.rl_bell_three:
                selected = 3;
                break;
        }
        // bellImages needs at least four entries; exactly the entry at the chosen index is
        // selected, and the others are cleared.
        for (int index = 0; index < 4; index++) {
            activity.bellImages[index].setSelected(index == selected);
        }
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putInt("SHAKE_HANDS_SOUND_INDEX", selected);
        // commit writes synchronously, so the new index is stored before updateSoundChoiceLabel
        // runs.
        editor.commit();
        if (DeviceSettingFragment.instance != null) {
            DeviceSettingFragment.instance.updateSoundChoiceLabel();
        }
    }
}
