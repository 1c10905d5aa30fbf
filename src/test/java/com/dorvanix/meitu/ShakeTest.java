/*
 * Tests shake handling with a fake accelerometer. Each accelerate call moves the looper clock 100
 * ms and sends one reading with the given x, so the change between readings decides whether
 * ShakeListener reports a shake. After the fourth shake the activity unregisters, loads a new
 * page, and registers again once the page has come.
 */
package com.dorvanix.meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class ShakeTest extends AppDriver {
	private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE));

	/** One reading of the accelerometer, 100 ms after the one before. */
	private void accelerate(float x) {
		// Moving the looper clock moves uptimeMillis, so ShakeListener sees 100 ms between
		// readings, above its 70 ms minimum.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, 0, 9.8f }).build());
	}

	@Test
	public void everyFourthShakeLoadsANewPageAndGentleMovementIsNoShake() {
		// The sensor must be added before start, or ShakeListener finds no accelerometer and
		// registers nothing.
		sensors.addSensor(accelerometer);
		start(1, 9, 0);
		List<Integer> ids = gridPage(9);
		for (int i = 0; i < 10; i++) {
			// x alternates 0 and 2: a change of 2 in 100 ms gives 200, far below 3000.
			accelerate(i % 2 * 2);
		}
		for (int i = 0; i < 4; i++) {
			// The first of these readings starts from 2, a change of 18 (1800, no shake); the next
			// three change by 40 (4000 each), so three shakes.
			accelerate(i % 2 == 0 ? 20 : -20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, sensors.getListeners().size());
		// This fourth shake unregisters the listener while the new page loads.
		accelerate(20);
		assertTrue(sensors.getListeners().isEmpty());
		waitFor("a new page", () -> !ids.equals(ids(grid())));
		gridPage(9);
		// Once the new page is shown, shaking is armed again.
		assertFalse(sensors.getListeners().isEmpty());
	}

	@Test
	public void pausingStopsShakingUntilResumeAndAFailedRefreshLeavesItArmed() {
		sensors.addSensor(accelerometer);
		start(1, 9, 0);
		List<Integer> ids = gridPage(9);
		// Pause unregisters the listener and resume registers it again.
		controller.pause();
		assertTrue(sensors.getListeners().isEmpty());
		controller.resume();
		assertEquals(1, sensors.getListeners().size());

		String port = System.getProperty("http.proxyPort");
		// Proxy port 1 makes the refresh's request fail; finally puts the old port back so the
		// later refresh can succeed.
		System.setProperty("http.proxyPort", "1");
		try {
			for (int i = 0; i < 5; i++) {
				// Readings two to five each change by 40, giving four shakes, enough for a
				// refresh.
				accelerate(i % 2 == 0 ? 20 : -20);
			}
			waitFor("shaking armed again", () -> !sensors.getListeners().isEmpty());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		for (int i = 0; i < 5; i++) {
			accelerate(i % 2 == 0 ? 20 : -20);
		}
		waitFor("a new page", () -> !ids.equals(ids(grid())));
	}
}
