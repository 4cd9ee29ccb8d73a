/*
 * Feeds hand-built accelerometer events to ShakeEventListener and counts onShake calls. It checks
 * that ordinary handling fires nothing, a burst of strong readings fires exactly once, and a
 * strong reading after a pause fires again.
 */
package com.eltevan.mobile.dashboard;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

// These helpers need no application state, so the plain Application stands in for Dashboard.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeEventListenerTest {

	private final ShakeEventListener listener = new ShakeEventListener();
	private int shakes;

	private void move(long millis, float x, float y, float z) {
		// Sensor timestamps are in nanoseconds, so the milliseconds are multiplied by 1,000,000.
		listener.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, z }).setTimestamp(millis * 1000000L).build());
	}

	@Test
	public void firesOncePerShakeAndNotOnOrdinaryMotion() {
		listener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			public void onShake() {
				shakes++;
			}
		});
		float g = SensorManager.GRAVITY_EARTH;
		// Lying still, then picked up and turned
		move(0, 0, 0, g);
		// These readings stay under about 1.4 g overall; for example, (0.5, 1, 0.8) g comes to
		// about 1.37 g.
		move(100, 0.5f * g, g, 0.8f * g);
		move(200, 1.2f * g, 0.3f * g, 0.2f * g);
		assertEquals(0, shakes);
		// One shake: strong back-and-forth readings close together
		for (int t = 1000; t < 1600; t += 100)
			move(t, (t % 200 == 0 ? 3 : -3) * g, 0, g);
		// The six readings from 1000 to 1500 ms swing x between +3 g and -3 g, each about 3.2 g in
		// size, yet they count as one shake.
		assertEquals(1, shakes);
		// A second shake after a pause
		move(3000, 3 * g, g, 0);
		// 1.5 s after the burst, one strong reading is enough to fire again.
		assertEquals(2, shakes);
	}
}
