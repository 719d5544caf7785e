package com.fenlaza.jts.ui;

/**
 * Hides the activity's notice when it is run.
 */
class ActivityUpdateRunnable implements Runnable {
    final TabGroupManagerActivity activity;

    ActivityUpdateRunnable(TabGroupManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideNotice();
    }
}
