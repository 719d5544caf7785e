/*
 * Detects shakes from accelerometer readings and reports each one to a Handler as a message with a
 * fixed what code, keeping reports at least 500 ms apart. Other sensor types and accuracy changes
 * are ignored.
 */
package com.fenlaza.jts.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

public class ShakeDetector implements SensorEventListener {

    private final int shakeThreshold = 17;
    private final int minIntervalMs = 500;
    long lastShakeTime = 0;
    private Handler handler;
    public ShakeDetector(Handler handler) {
        this.handler = handler;
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        int type = sensorEvent.sensor.getType();
        float[] values = sensorEvent.values;
        if (type == Sensor.TYPE_ACCELEROMETER) {
            // A reading counts when any single axis exceeds 17 in absolute value, in the sensor's
            // m/s² units; gravity alone, about 9.8, does not reach it.
            if ((Math.abs(values[0]) > shakeThreshold || Math.abs(values[1]) > shakeThreshold || Math.abs(values[2]) > shakeThreshold)) {
                long currentTime = System.currentTimeMillis();
                // lastShakeTime starts at 0, so the first strong reading always reports; abs keeps
                // a clock set backwards from blocking reports.
                long diffTime = Math.abs(currentTime - lastShakeTime);
                if (diffTime > minIntervalMs) {
                    // notify the handler that a shake was detected
                    handler.sendMessage(handler.obtainMessage(352655361));
                    lastShakeTime = currentTime;
                }
            }
        }
    }
}
