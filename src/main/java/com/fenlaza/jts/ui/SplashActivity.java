/*
 * Shows the splash layout, then posts a SplashStarter to the shared task handler with 2000 as its
 * delay argument. openTabGroup starts the tab screen and finishes this activity.
 */
package com.fenlaza.jts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenlaza.jts.utils.TaskHandler;

public class SplashActivity extends Activity {
    final void openTabGroup() {
        startActivity(new Intent(this, TabGroupManagerActivity.class));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.splash);

        TaskHandler.instance.post(2000, new SplashStarter(this));
    }
}
