/*
 * Renders the app's first screen to a PNG using Robolectric's native graphics, for a visual check.
 * It starts the backend, launches whatever activity the manifest names as launcher and lets the
 * main looper run for a second. It then draws the window's view tree into a bitmap; if a dialog is
 * showing, a second copy of the screen is drawn to the right with the dialog laid over it.
 */
package com.eltevan.mobile.dashboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app: the backend stand-in, then the manifest's launcher activity in the app's application under
 * Robolectric, and writes what the screen shows to target/login-screen.png
 * (with a dialog showing, the screen without and with it side by side). Run by name only (not a *Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.startBackend();
		// The launch intent is resolved through the package manager, so the run follows the
		// manifest rather than naming an activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass fails at once if the launcher class is not an Activity.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Gives posted work, such as a first dialog, one second to happen before drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View screen = activity.getWindow().getDecorView();
		int width = screen.getWidth(), height = screen.getHeight();
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean dialogShows = dialog != null && dialog.isShowing();
		// The bitmap is twice as wide when a dialog shows; a 480-pixel screen gives a 960-pixel
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(dialogShows ? 2 * width : width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialogShows) {
			// Beside the screen, the same screen dimmed with the dialog in its middle, as the window manager shows it
			canvas.translate(width, 0);
			// After the translate, this clip covers only the right half, so nothing drawn next
			// spills into the left copy.
			canvas.clipRect(0, 0, width, height);
			screen.draw(canvas);
			// An alpha of 150 out of 255 lays about 59 percent black over the copy.
			canvas.drawColor(Color.argb(150, 0, 0, 0));
			View box = dialog.getWindow().getDecorView();
			// Centres the dialog; for a 480-pixel screen and a 400-pixel dialog, the offset is 40.
			canvas.translate((width - box.getWidth()) / 2f, (height - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		// The path is relative to the working directory, and FileOutputStream fails if its target
		// folder does not exist.
		try (OutputStream out = new FileOutputStream("target/login-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
