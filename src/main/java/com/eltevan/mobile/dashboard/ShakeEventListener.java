/*
 * Turns accelerometer readings into shake callbacks. Each reading's acceleration magnitude is
 * compared with a threshold in units of gravity, and the timestamps of the strong readings keep
 * repeated reports apart.
 */
package com.eltevan.mobile.dashboard;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and reports a shake once: a reading above SHAKE_THRESHOLD g counts as
 * a new shake only after SHAKE_PAUSE ms without such readings.
 */
public class ShakeEventListener implements SensorEventListener {

	private static final float SHAKE_THRESHOLD = 2.5f;
	private static final long SHAKE_PAUSE = 1000;

	private OnShakeListener mShakeListener;
	private long mLastShake = -1;

	public static interface OnShakeListener {
		void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// At rest the magnitude is about 1 g. A reading of (20, 15, 5) gives sqrt(650) ≈ 25.5
		// m/s², about 2.6 g, which passes the 2.5 threshold.
		double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (gForce < SHAKE_THRESHOLD)
			return;

		// Sensor timestamps are in nanoseconds; dividing by 10^6 gives milliseconds to compare
		// with SHAKE_PAUSE.
		long now = event.timestamp / 1000000L;
		if ((mLastShake < 0 || now - mLastShake > SHAKE_PAUSE) && mShakeListener != null)
			mShakeListener.onShake();
		// Updated on every strong reading, even without a report, so continuous shaking keeps
		// extending the pause and is reported only once.
		mLastShake = now;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
