package com.eltevan.mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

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
		int agreed;

		public void onEulaAgreedTo() {
			agreed++;
		}
	}

	private Host host = Robolectric.buildActivity(Host.class).setup().get();

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shows_on_first_start_until_accepted() {
		AlertDialog dialog = EulaForm.show(host);
		assertTrue(dialog.isShowing());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, host.agreed);
		assertFalse(dialog.isShowing());
		assertNull(EulaForm.show(Robolectric.buildActivity(Host.class).setup().get()));
	}

	@Test
	public void refusing_closes_the_activity_and_asks_again_next_start() {
		click(EulaForm.show(host), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(host.isFinishing());
		assertEquals(0, host.agreed);
		assertTrue(EulaForm.show(Robolectric.buildActivity(Host.class).setup().get()).isShowing());
	}
}
