/*
 * Runnable that calls hideNotice on the tab activity each time it is run.
 */
package com.fenlaza.jts.ui;

class HideNoticeRunnable implements Runnable {
    final TabGroupManagerActivity activity;

    HideNoticeRunnable(TabGroupManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideNotice();
    }
}
