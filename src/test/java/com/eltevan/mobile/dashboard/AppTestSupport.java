/*
 * Shared steps for the screen tests: starting the local backend, opening LoginView, logging in,
 * pressing dialog buttons and fetching chart data. Robolectric's main looper runs only when idled,
 * so each step idles it, and idleUntil polls for results that arrive later.
 */
package com.eltevan.mobile.dashboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;

import com.eltevan.mobile.R;
import com.eltevan.mobile.services.GraphDataInfo;

import fm.websync.core.ClientState;


import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared by the screen tests: the backend stand-in, playable media, and the app's own demo login. */
public class AppTestSupport {

	// The regular licence of the stand-in's data, in the order licence, PIN, user, password, firm
	static final String[] MERT = { "K7Q2M9X4R1T8B5N3W6Z0C2V7HD", "Fx92kPq7", "mert", "Kadikoy34", "1" };
	/**
	 * login types values[i] into FIELDS[i], so MERT and any other login list must follow this
	 * field order.
	 */
	static final int[] FIELDS = { R.id.url, R.id.pin, R.id.username, R.id.password, R.id.firm };

	/** Starts the backend stand-in and lets MediaPlayer.create play any sound (Robolectric resets that each test). */
	static void startBackend() {
		BackendServer.start();
		// Every media source gets a default MediaInfo, so creating a player finds media
		// information for any sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Runs the main looper until found gives a value (at most 30 s) and returns it. */
	static <T> T idleUntil(Supplier<T> found) throws InterruptedException {
		// Idles the looper before each check and sleeps 20 ms after a miss, giving work outside
		// the looper time to finish. The AssertionError fails the test just as a failed assert
		// would.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = found.get();
			if (value != null)
				return value;
		}
		throw new AssertionError("timed out");
	}

	/** Runs the main looper until the app starts an activity of the given class (at most 30 s); returns its intent. */
	static Intent awaitStarted(final Class<?> activity) throws InterruptedException {
		return idleUntil(() -> {
			// getNextStartedActivity takes each intent off the queue, so any activities of other
			// classes started while waiting are dropped.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return started != null && started.getComponent().getClassName().equals(activity.getName()) ? started : null;
		});
	}

	/** Opens LoginView and accepts the licence agreement if it shows. */
	static LoginView openLogin() {
		LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may be missing or already closed, hence both checks.
		if (eula != null && eula.isShowing())
			eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	/** Logs in with LoginView's demo button against the stand-in; returns the app once MainScreen is started. */
	static Dashboard demoLogin() throws InterruptedException {
		// The backend must be running before the click, because the click sends the demo login to
		// it.
		startBackend();
		LoginView login = openLogin();
		login.findViewById(R.id.demoButton).performClick();
		// The returned intent is not needed; reaching MainScreen is enough to show that the login
		// succeeded.
		awaitStarted(MainScreen.class);
		return (Dashboard) login.getApplication();
	}

	/** Types the given login into a fresh LoginView and presses login. */
	static LoginView login(String... values) {
		LoginView view = openLogin();
		// values needs at least FIELDS.length entries, and any extra ones are ignored.
		for (int i = 0; i < FIELDS.length; i++)
			((EditText) view.findViewById(FIELDS[i])).setText(values[i]);
		view.findViewById(R.id.loginButton).performClick();
		return view;
	}

	/** Presses a button of the dialog showing and runs what the press posted. */
	static void answer(int button) {
		// A dialog must have been shown; with none, getLatestAlertDialog gives null and this line
		// throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Places the charts in the layout, two to a page as on a phone, and fetches each one's four
	 * periods from the stand-in as the dashboard's refresh does, one chart after the other once
	 * the app has stored the last answer and left the channel.
	 */
	static void fetchCharts(Dashboard app, int... chartIds) throws InterruptedException {
		for (int i = 0; i < chartIds.length; i++) {
			// Chart i goes to page i / 2, slot i % 2. For example, the third chart (i = 2) goes to
			// page 1, slot 0.
			DashboardHelper.updateLayout(app, i / 2, i % 2, chartIds[i]);
			GraphDataInfo data = new GraphDataInfo();
			data.chartID = chartIds[i];
			data.refreshSource = DashboardHelper.refreshFromService;
			new DashboardHelper().getData(null, app, data);
			// Waiting here keeps the exchanges from overlapping, so each chart's answer is stored
			// before the next request starts.
			idleUntil(() -> exchangeDone(app) ? app : null);
		}
	}

	/** Whether no request is pending and the app has left the channel. */
	static boolean exchangeDone(Dashboard app) {
		return app.getCometPool().isEmpty() && app.getCometClient().getState() == ClientState.Disconnected;
	}
}
