/*
 * Drives LoginView under Robolectric through the intro sound, the licence agreement, the input
 * wizard, and the right, wrong, unanswered, demo and offline logins. It also covers the
 * saved-login form and the quit prompt. Each test starts the backend first, then uses
 * AppTestSupport helpers to open the screen, log in with MERT's values (licence, PIN, user,
 * password and firm, in that order) and answer dialogs. Results are read from the Dashboard
 * application's database helper and login result, from toasts, and from the activity started next.
 */
package com.eltevan.mobile.dashboard;

import static com.eltevan.mobile.dashboard.AppTestSupport.FIELDS;
import static com.eltevan.mobile.dashboard.AppTestSupport.MERT;
import static com.eltevan.mobile.dashboard.AppTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevan.mobile.R;
import com.eltevan.mobile.services.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The login screen, through the real LoginView, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

	/**
	 * The cast holds only while Robolectric's application for this class is Dashboard; unlike
	 * EulaFormTest, this class sets no other application.
	 */
	private Dashboard app = (Dashboard) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before every test, since logins, fetches and the wizard path all talk to this
		// backend.
		AppTestSupport.startBackend();
	}

	private String text(LoginView view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void startPlaysTheIntroUnlessAudioIsOff() {
		// The create listener records the shadow of every MediaPlayer the app makes, so the list's
		// size shows whether a later start played anything.
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Robolectric.buildActivity(LoginView.class).setup();
		assertEquals(1, players.size());
		assertEquals(R.raw.intro, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		// commit writes at once, so the next LoginView already sees audio turned off;
		// SettingsActivity's audio checkbox writes the same "enableaudio" key.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableaudio", false).commit();
		Robolectric.buildActivity(LoginView.class).setup();
		// Still one player, because the second start created none.
		assertEquals(1, players.size());
	}

	@Test
	public void eulaOnFirstStartAndAcceptingOpensTheWizard() {
		Robolectric.buildActivity(LoginView.class).setup();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.eula_title), shadowOf(eula).getTitle());
		// Runs everything posted to the main thread, so a wizard that opened without waiting for
		// the agreement would be showing by now.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getLatestPopupWindow());
		AppTestSupport.answer(AlertDialog.BUTTON_POSITIVE);
		// The wizard's popup opens only once the agreement is accepted.
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void wizardFillsTheLoginFields() {
		LoginView view = AppTestSupport.openLogin();
		PopupWindow wizard = shadowOf(app).getLatestPopupWindow();
		Button next = (Button) wizard.getContentView().findViewById(R.id.btnnext);
		EditText input = (EditText) wizard.getContentView().findViewById(R.id.txtinput);
		// The first press moves on before any value is typed, and each of MERT's values is then
		// typed and confirmed in turn, so the wizard takes MERT.length + 2 presses in all.
		next.performClick();
		for (String value : MERT) {
			input.setText(value);
			next.performClick();
		}
		// The press after the last value closes the popup and leaves the values in the login
		// fields, with FIELDS[i] holding MERT[i].
		next.performClick();
		assertFalse(wizard.isShowing());
		for (int i = 0; i < FIELDS.length; i++)
			assertEquals(MERT[i], text(view, FIELDS[i]));
	}

	@Test
	public void rightLoginStoresTheLoginAndOpensTheDashboard() throws Exception {
		login(MERT);
		// The dashboard starts only after the backend's asynchronous answer, so the test waits for
		// it before reading the saved login.
		AppTestSupport.awaitStarted(MainScreen.class);
		LoginResult saved = app.getAppDbHelper().getLoginInfo();
		assertEquals(MERT[0], saved.URL);
		assertEquals(MERT[1], saved.pin);
		assertEquals(MERT[2], saved.user);
		// The password is stored encrypted, so it is compared after
		// DashboardHelper.decryptPassword.
		assertEquals(MERT[3], new DashboardHelper().decryptPassword(app, saved.password));
		// The login result carries the session's private Comet channel, a path beginning with "/".
		assertTrue(app.getLoginResult().PrivateChannel.startsWith("/"));
	}

	@Test
	public void badLicenceAndWrongPasswordShowTheirErrors() throws Exception {
		// This licence is MERT[0] without its last character; the toast can be read without
		// idling, so it is shown within the click itself.
		login("K7Q2M9X4R1T8B5N3W6Z0C2V7H", MERT[1], MERT[2], MERT[3], MERT[4]);
		assertEquals(app.getString(R.string.url_format_error), ShadowToast.getTextOfLatestToast());
		// Clears the recorded toasts so the next check cannot pick up the licence error.
		ShadowToast.reset();
		login(MERT[0], MERT[1], MERT[2], "wrong", MERT[4]);
		// Only the backend rejects the wrong password, so its toast arrives later and idleUntil
		// waits for it.
		assertEquals(app.getString(R.string.user_password_error),
				AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast()));
		// Neither failed login left a saved login behind.
		assertEquals(0, app.getAppDbHelper().checkLoginInfo());
	}

	@Test
	public void noAnswerFromTheCometServiceEndsTheLoginWithTheServerError() throws Exception {
		// A licence the backend does not serve: the request stays unanswered
		LoginView view = login("AAAAAAAAAAAAAAAAAAAAAAAAAA", MERT[1], MERT[2], MERT[3], MERT[4]);
		// The request for this licence never finishes, so the null result the service would report
		// is handed in directly; it must end the login with the server error toast.
		view.serviceResult(null);
		assertEquals(app.getString(R.string.server_info_error), AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void demoLoginOpensTheDashboard() throws Exception {
		AppTestSupport.demoLogin();
		assertTrue(app.isDemo());
		assertEquals(app.getDemoFirmNr(), app.getLoginResult().FirmNr);
		// A demo login saves no login info.
		assertEquals(0, app.getAppDbHelper().checkLoginInfo());
	}

	@Test
	public void offlineLoginUsesTheSavedLogin() throws Exception {
		login(MERT);
		AppTestSupport.awaitStarted(MainScreen.class);
		// Drops the in-memory login so that the next start has to log in again from the saved
		// record.
		app.setLoginResult(null);
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginView view = AppTestSupport.openLogin();
		((EditText) view.findViewById(R.id.password)).setText(MERT[3]);
		// Only the password is typed; the licence, PIN, user and firm come from the saved login.
		view.findViewById(R.id.loginButton).performClick();
		AppTestSupport.awaitStarted(MainScreen.class);
		// The dashboard still opens, with the no-connection toast, the offline flag and the saved
		// user.
		assertEquals(app.getString(R.string.no_connection_error), ShadowToast.getTextOfLatestToast());
		assertFalse(app.isOnline());
		assertEquals(MERT[2], app.getLoginResult().user);
	}

	@Test
	public void savedLoginPrefillsAndResetEmptiesIt() throws Exception {
		login(MERT);
		AppTestSupport.awaitStarted(MainScreen.class);
		LoginView view = AppTestSupport.openLogin();
		// Once a login is saved, the licence and PIN fields are hidden while the user and firm are
		// filled in.
		assertEquals(View.GONE, view.findViewById(R.id.url).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.pin).getVisibility());
		assertEquals(MERT[2], text(view, R.id.username));
		assertEquals(MERT[4], text(view, R.id.firm));
		view.findViewById(R.id.resetData).performClick();
		// Accepting the reset confirmation deletes the saved login and starts LoginView again.
		AppTestSupport.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, app.getAppDbHelper().checkLoginInfo());
		AppTestSupport.awaitStarted(LoginView.class);
	}

	@Test
	public void backAsksBeforeQuitting() {
		LoginView view = AppTestSupport.openLogin();
		// onKeyDown returns true, consuming Back, and shows the quit prompt instead of closing.
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.quit_confirm), shadowOf(quit).getMessage());
		// The activity keeps running until the prompt is accepted.
		assertFalse(view.isFinishing());
		AppTestSupport.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(view.isFinishing());
	}
}
