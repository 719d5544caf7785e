package com.fenlaza.jts.ui;

import com.fenlaza.jts.utils.UpdateChecker;

/**
 * Runs an update check, passing the silent flag through to UpdateChecker.
 */
class UpdateCheckRunnable implements Runnable {
    final TabGroupManagerActivity activity;
    final boolean silent;

    UpdateCheckRunnable(TabGroupManagerActivity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public void run() {
        // Each run builds its own UpdateChecker from the activity and the silent flag.
        new UpdateChecker(activity, silent).checkForUpdate();
    }
}
