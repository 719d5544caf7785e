package com.fenlaza.jts.view.pull_view;

/**
 * Told when the list of a PullToRefreshListView is pulled down from its top.
 */
public interface PullRefreshListener {
    /**
     * Called on the UI thread when a pull is released past the refresh distance.
     */
    void onRefresh();

    void onLoadMore();
}
