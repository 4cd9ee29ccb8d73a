package com.eltevan.mobile.dashboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.eltevan.mobile.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared by the screen tests: the backend stand-in, playable media, and the app's own demo login. */
public class AppTestSupport {

	/** Starts the backend stand-in and lets MediaPlayer.create play any sound (Robolectric resets that each test). */
	static void startBackend() {
		BackendServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Runs the main looper until the app starts an activity of the given class (at most 30 s); returns its intent. */
	static Intent awaitStarted(Class<?> activity) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null && started.getComponent().getClassName().equals(activity.getName()))
				return started;
		}
		throw new AssertionError(activity.getSimpleName() + " was not started");
	}

	/** Logs in with LoginView's demo button against the stand-in; returns the app once MainScreen is started. */
	static Dashboard demoLogin() throws InterruptedException {
		startBackend();
		LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		if (eula != null && eula.isShowing())
			eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		login.findViewById(R.id.demoButton).performClick();
		awaitStarted(MainScreen.class);
		return (Dashboard) login.getApplication();
	}
}
