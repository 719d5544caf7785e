/*
 * Holds a Handler bound to the looper of the constructing thread, and a Callback listener set
 * through setListener.
 */
package com.fenlaza.jts.ui.handler;

import android.os.Handler;

public class HandlerHolder {
    final Handler handler = new Handler();
    private Callback listener;

    public void setListener(Callback listener) {
        this.listener = listener;
    }
}
