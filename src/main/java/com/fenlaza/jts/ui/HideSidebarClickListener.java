/*
 * Click listener that closes the tab activity's sidebar by calling showSidebar(false), whichever
 * view was clicked.
 */
package com.fenlaza.jts.ui;

import android.view.View;

class HideSidebarClickListener implements View.OnClickListener {
    final TabGroupManagerActivity activity;

    HideSidebarClickListener(TabGroupManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSidebar(false);
    }
}
