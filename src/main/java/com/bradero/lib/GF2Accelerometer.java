/*
 * Registers this object for the default accelerometer when enable is called and unregisters it on
 * disable, so readings flow only between those two calls. Each event's three axis values go
 * straight to one static native method, and accuracy changes are ignored.
 */
package com.bradero.lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Passes the accelerometer's readings to the native engine while enabled.
 */
public class GF2Accelerometer implements SensorEventListener {
    private final SensorManager sensorManager;
    private final Sensor sensor;

    public GF2Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }


    public void enable() {
        // The delay constant is only a hint, so the system may deliver events faster or slower
        // than it names.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }


    public void disable() {
        // Removes this listener from every sensor it is registered for, so calling it while not
        // enabled has no effect.
        sensorManager.unregisterListener(this);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] to values[2] are the acceleration along the device's x, y and z axes in m/s²,
        // with gravity included.
        nativeOnSensorChanged(event.values[0], event.values[1], event.values[2]);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    protected static native void nativeOnSensorChanged(float x, float y, float z);
}
