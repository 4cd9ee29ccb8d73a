/*
 * Checks SettingsActivity's server change: it validates the licence and PIN with toasts and asks
 * for confirmation. It then stores the new login, deletes the saved layouts and chart data, and
 * restarts at LoginView with the activities above it cleared, and the next login fills in the new
 * server's reporting currency. A second test checks that the audio checkbox writes the
 * "enableaudio" preference and that a new activity reads it back.
 */
package com.eltevan.mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eltevan.mobile.R;
import com.eltevan.mobile.services.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void changeServerIsValidatedThenStoredEmptiesTheChartsAndRestartsAtLogin() throws Exception {
		// A saved login (the stand-in's other licence) with a chart fetched
		AppTestSupport.startBackend();
		// login returns the LoginView, and its application is the Dashboard.
		Dashboard app = (Dashboard) AppTestSupport.login(AppTestSupport.MERT).getApplication();
		AppTestSupport.awaitStarted(MainScreen.class);
		// fetchCharts stores Total sales, so the null result at the end proves that the change
		// deleted it.
		AppTestSupport.fetchCharts(app, R.string.chart_totalsales);
		// The MERT login's data is kept under the keys "1" and "3".
		assertNotNull(app.getAppDbHelper().getGraphData(R.string.chart_totalsales, DashboardHelper.curLocal, DashboardHelper.dToday, "1", "3"));

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		EditText url = (EditText) settings.findViewById(R.id.url), pin = (EditText) settings.findViewById(R.id.pin);
		EditText firm = (EditText) settings.findViewById(R.id.firm);
		// The form starts from the saved login's licence, PIN and firm, joined here with spaces.
		assertEquals("K7Q2M9X4R1T8B5N3W6Z0C2V7HD Fx92kPq7 1", url.getText() + " " + pin.getText() + " " + firm.getText());
		// This licence is one character short of the one accepted below, so the change stops at
		// the licence error.
		url.setText("078YT87BH1ZRUA8ZB3OAOO3K9");
		settings.findViewById(R.id.changeserver).performClick();
		assertEquals(app.getString(R.string.url_format_error), ShadowToast.getTextOfLatestToast());
		url.setText("078YT87BH1ZRUA8ZB3OAOO3K93");
		// With a valid licence, this PIN stops the change at the PIN error instead.
		pin.setText("Pin-42");
		settings.findViewById(R.id.changeserver).performClick();
		assertEquals(app.getString(R.string.pin_format_error), ShadowToast.getTextOfLatestToast());

		pin.setText("DEMOPINPLACEHOLDER");
		firm.setText("33");
		settings.findViewById(R.id.changeserver).performClick();
		// Accepting the confirmation dialog applies the change.
		AppTestSupport.answer(AlertDialog.BUTTON_POSITIVE);
		LoginResult saved = app.getAppDbHelper().getLoginInfo();
		assertEquals("078YT87BH1ZRUA8ZB3OAOO3K93 DEMOPINPLACEHOLDER 33", saved.URL + " " + saved.pin + " " + saved.FirmNr);
		assertNull(app.getAppDbHelper().getLayoutList(null));
		assertNull(app.getAppDbHelper().getGraphData(R.string.chart_totalsales, DashboardHelper.curLocal, DashboardHelper.dToday, "1", "3"));
		// Besides the database, the in-memory layout list is emptied and the chart data is
		// dropped.
		assertTrue(app.getLayoutList().isEmpty());
		assertNull(app.getGraphDataList());
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginView.class.getName(), restart.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above LoginView, so the dashboard does not
		// stay behind it.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// The next login stores the new server's reporting currency
		AppTestSupport.login(saved.URL, saved.pin, "ACME", "DEMO_PASSWORD_PLACEHOLDER", "33");
		AppTestSupport.awaitStarted(MainScreen.class);
		// The reporting currency is filled in by this login.
		assertEquals("USD", app.getAppDbHelper().getLoginInfo().RepCurrCode);
	}

	@Test
	public void theAudioSwitchIsStored() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBox audio = (CheckBox) settings.findViewById(R.id.turnoffaudio);
		// Checked by default, which matches audio on; one click stores enableaudio as false.
		assertTrue(audio.isChecked());
		audio.performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("enableaudio", true));
		// A new activity reads the stored value back as unchecked.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((CheckBox) settings.findViewById(R.id.turnoffaudio)).isChecked());
	}
}
