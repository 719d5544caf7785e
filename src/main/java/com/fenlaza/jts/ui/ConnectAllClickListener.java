/*
 * Relays a click on its view to the tab activity's connectAll method, whichever view was clicked.
 */
package com.fenlaza.jts.ui;

import android.view.View;

class ConnectAllClickListener implements View.OnClickListener {
    final TabGroupManagerActivity activity;

    ConnectAllClickListener(TabGroupManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.connectAll();
    }
}
