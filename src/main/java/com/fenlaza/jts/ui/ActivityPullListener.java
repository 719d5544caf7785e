/*
 * Reacts to a pull-to-refresh gesture on the tab activity by dismissing any visible notice and
 * starting a new device scan; loading more does nothing.
 */
package com.fenlaza.jts.ui;

import android.view.View;

import com.fenlaza.jts.utils.TaskHandler;
import com.fenlaza.jts.view.pull_view.PullRefreshListener;

class ActivityPullListener implements PullRefreshListener {
    final TabGroupManagerActivity activity;

    ActivityPullListener(TabGroupManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRefresh() {
        if (activity.pullDownNoticeView.getVisibility() == View.VISIBLE) {
            // cancel the pending notice message before hiding it
            TaskHandler.instance.removeMessages(activity.msgWhatNotice);
            activity.hideNotice();
        }
        // The scan starts whether or not a notice was showing.
        activity.scanDevices();
    }

    @Override
    public void onLoadMore() {
    }
}
