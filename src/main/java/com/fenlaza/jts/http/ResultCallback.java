/*
 * Base class for HTTP result handlers. Its activity is used for the network check, the toasts and
 * running onResult on the UI thread, and onResult receives the response string together with any
 * exception.
 */
package com.fenlaza.jts.http;

import android.app.Activity;

public abstract class ResultCallback {
    public Activity activity;
    
    public ResultCallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void onResult(Object obj, Exception ex);

}
