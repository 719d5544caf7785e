/*
 * Applies the speed dialog: the period is stored raw, clamped for use, restarts the gradient and
 * is persisted. Flash toggling only sets flickerEnabled.
 */
package com.fenlaza.jts.ui;

import com.fenlaza.jts.dialog.SpeedFlashListener;

class SettingsListener implements SpeedFlashListener {
    final MusicPlayerFragment owner;

    SettingsListener(MusicPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onSpeedChanged(int period) {
        owner.savedFlickerPeriod = period;
        // For example, 40 gives 50 and 300 stays 300; a running timer keeps its old period.
        owner.flickerPeriod = period <= 50 ? 50
                : period;
        owner.flickerStep = 0;
        owner.saveFlickerPeriod(owner.savedFlickerPeriod);
    }

    @Override
    public final void onFlashToggled(boolean enabled) {
        owner.flickerEnabled = enabled;
    }
}
