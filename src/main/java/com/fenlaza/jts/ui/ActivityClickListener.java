package com.fenlaza.jts.ui;

import android.view.View;

/**
 * Connects all devices whenever the view is clicked.
 */
class ActivityClickListener implements View.OnClickListener {
    final TabGroupManagerActivity activity;

    ActivityClickListener(TabGroupManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.connectAll();
    }
}
