/*
 * Checks under Robolectric that the refresh service sends its timed broadcast once per interval
 * set in preferences, and sends none while no interval is stored.
 */
package com.eltevan.mobile.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs the main looper's fake clock forward by time, then counts every broadcast sent so far
	 * with the service's action and a time extra. The shown code never clears the app's broadcast
	 * list, so the count is cumulative.
	 */
	private int broadcastsAfter(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (RefreshService.BROADCAST_ACTION.equals(intent.getAction()) && intent.getStringExtra("time") != null)
				count++;
		return count;
	}

	@Test
	public void broadcastsEachIntervalOnlyWhenAnIntervalIsSet() {
		Robolectric.buildService(RefreshService.class).create().startCommand(0, 1);
		assertEquals(0, broadcastsAfter(Duration.ofHours(1)));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("refreshInterval", "5").commit();
		Robolectric.buildService(RefreshService.class).create().startCommand(0, 2);
		assertEquals(0, broadcastsAfter(Duration.ofMinutes(4)));
		// Counts are running totals: none at 4 minutes, one at 5, and three at 15 (at 5, 10 and
		// 15), so one broadcast per 5-minute interval.
		assertEquals(1, broadcastsAfter(Duration.ofMinutes(1)));
		assertEquals(3, broadcastsAfter(Duration.ofMinutes(10)));
	}
}
