/*
 * Runs Runnables on the looper of the thread that first loads this class, through one shared
 * instance. post wraps the action in a message, and handleMessage unwraps and runs it.
 */
package com.fenlaza.jts.utils;

import android.os.Handler;
import android.os.Message;

public class TaskHandler extends Handler {
    public static TaskHandler instance = new TaskHandler();

    public void post(long delay, Runnable action) {
        Message msg = new Message();
        msg.obj = action;
        if (delay > 0) {
            // Goes through the shared instance whichever TaskHandler post is called on; a delay of
            // zero or less sends at once.
            instance.sendMessageDelayed(msg, delay);
        } else {
            instance.sendMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message sent to this handler must carry a Runnable in obj.
        Runnable callback = (Runnable) msg.obj;
        callback.run();
        super.handleMessage(msg);
    }
}
