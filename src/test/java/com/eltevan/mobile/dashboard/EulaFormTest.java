/*
 * Checks that refusing the licence agreement shown by EulaForm finishes the host activity without
 * calling its agreement callback. It also checks that the refusal is not remembered, so the next
 * start shows the agreement again.
 */
package com.eltevan.mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// These helpers need no application state, so the plain Application stands in for Dashboard.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EulaFormTest {

	public static class Host extends Activity implements EulaForm.OnEulaAgreedTo {
		/**
		 * Counts onEulaAgreedTo calls, so the test can prove that refusing never reports
		 * agreement.
		 */
		int agreed;

		public void onEulaAgreedTo() {
			agreed++;
		}
	}

	/**
	 * JUnit makes a new instance of the class for each test, so every test gets its own freshly
	 * set-up Host.
	 */
	private Host host = Robolectric.buildActivity(Host.class).setup().get();

	@Test
	public void refusingClosesTheActivityAndAsksAgainNextStart() {
		EulaForm.show(host);
		AppTestSupport.answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(host.isFinishing());
		assertEquals(0, host.agreed);
		// A second, fresh Host plays the next start; show returns the dialog, which must be
		// showing again.
		assertTrue(EulaForm.show(Robolectric.buildActivity(Host.class).setup().get()).isShowing());
	}
}
