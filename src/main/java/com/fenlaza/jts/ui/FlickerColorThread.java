/*
 * Picks one random flicker colour off the timer thread; FlickerTimerTask starts one per tick at
 * periods of 250 ms or less.
 */
package com.fenlaza.jts.ui;

class FlickerColorThread extends Thread {
    final FlickerTimerTask task;

    FlickerColorThread(FlickerTimerTask timertask) {
        task = timertask;
    }

    @Override
    public final void run() {
        task.owner.pickRandomColor();
    }
}
