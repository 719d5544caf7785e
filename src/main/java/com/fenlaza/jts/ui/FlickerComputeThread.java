/*
 * Advances the flicker gradient one step off the timer thread; FlickerTimerTask starts one per
 * tick at periods above 250 ms.
 */
package com.fenlaza.jts.ui;

class FlickerComputeThread extends Thread {
    final FlickerTimerTask task;

    FlickerComputeThread(FlickerTimerTask timertask) {
        task = timertask;
    }

    @Override
    public final void run() {
        task.owner.stepFlicker();
    }
}
