/*
 * Turns accelerometer readings into shake callbacks. start registers this object with the sensor
 * service, and stop unregisters it. Between those calls, onSensorChanged compares each accepted
 * reading with the one before and calls the OnShakeListener when the change is fast enough.
 * lastTime and the last x, y and z are the only state, carried from one reading to the next.
 */
package com.dorvanix.meitu;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Watches the accelerometer and reports a shake: a change of acceleration faster than
 * SPEED_THRESHOLD, measured between readings at least INTERVAL ms apart.
 */
public class ShakeListener implements SensorEventListener {
	private static final int SPEED_THRESHOLD = 3000;
	private static final int INTERVAL = 70;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private long lastTime;
	private float lastX;
	private float lastY;
	private float lastZ;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/**
	 * Registers for the accelerometer, where the device has one, once however often it is called.
	 */
	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.unregisterListener(this);
			// Resetting lastTime makes the first reading after a restart a base only, so a change
			// that spans the pause never counts as a shake.
			lastTime = 0;
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		long elapsed = now - lastTime;
		// A reading less than 70 ms after the last accepted one is dropped without moving the
		// base, so every comparison spans at least 70 ms.
		if (elapsed < INTERVAL) {
			return;
		}
		// The first reading after start only sets the base for the next.
		boolean first = lastTime == 0;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		lastTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Change of acceleration per 10 s, e.g. 40 m/s² in 100 ms gives 4000.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / elapsed * 10000;
		// With the readings the tests send, x alternating 0 and 2 every 100 ms gives 2 / 100 *
		// 10000 = 200, no shake. Alternating 20 and -20 gives 4000, a shake.
		if (!first && speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
