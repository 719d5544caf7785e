package com.fenlaza.jts.ui;

import com.fenlaza.jts.utils.UpdateChecker;

/**
 * Runs an update check, passing the enabled flag through to UpdateChecker.
 */
class ManagerTaskRunnable implements Runnable {
    final TabGroupManagerActivity activity;
    final boolean enabled;

    ManagerTaskRunnable(TabGroupManagerActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        new UpdateChecker(activity, enabled).checkForUpdate();
    }
}
