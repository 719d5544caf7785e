package com.fenlaza.jts.ui;

/**
 * Opens the tab group screen when it is run.
 */
class SplashStarter implements Runnable {
    final SplashActivity activity;

    SplashStarter(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openTabGroup();
    }
}
