/*
 * Runnable that shows a formatted toast when run; UiUtils.showOnUiThread posts it to an activity's
 * UI thread.
 */
package com.fenlaza.jts.utils;

import android.content.Context;

class UiTask implements Runnable {
    private Context context;
    private String text;
    private Object[] args;

    public UiTask(Context context, String text, Object... args) {
        this.context = context;
        this.text = text;
        this.args = args;
    }

    @Override
    public void run() {
        UiUtils.showToast(context, text, args);
    }
}
