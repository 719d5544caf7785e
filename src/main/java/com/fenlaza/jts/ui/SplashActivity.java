package com.fenlaza.jts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.fenlaza.jts.utils.TaskHandler;

/**
 * Launch screen that waits two seconds and then hands over to the tab group screen.
 */
public class SplashActivity extends Activity {
    final void openMainActivity() {
        SharedPreferences prefs = getSharedPreferences("Shining_shoe", Context.MODE_PRIVATE);
        // Read but not used; the main screen opens whatever the guide flag holds.
        int isShowGuide = prefs.getInt("GUIDE_SHOW", 1);

        startActivity(new Intent(this, TabGroupManagerActivity.class));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.splash);

        Message message = new Message();
        message.obj = new SplashStarter(this);
        // Delays the start by 2000 ms; the message object only carries the runnable and is never
        // sent.
        TaskHandler.instance.post(2000, (Runnable) message.obj);
    }
}
