/*
 * Exercises MainScreen after a demo login: the pager layout on phone and tablet, and adding and
 * removing charts through a cell's dialog. It also covers refreshes from the menu, a shake and the
 * tablet buttons, the period and currency switches, the Facebook button, logout and the refresh
 * timeout, and checks that another firm's login does not reuse the charts already fetched. setUp
 * logs in, adds an accelerometer and waits for the first page's view. The helpers find cells and
 * action bar views and keep pace with the app's background work: drainTasks waits on AsyncTask's
 * serial executor, and awaitRefresh waits until the progress dialog closes and the Comet exchange
 * has ended. The expected totals come from the backend's data.
 */
package com.eltevan.mobile.dashboard;

import static com.eltevan.mobile.dashboard.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevan.mobile.R;
import com.eltevan.mobile.services.GraphDataInfo;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The dashboard, through MainScreen after the demo login, against the backend stand-in (data of 31 May 2012). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private Dashboard app;
	/**
	 * Kept so that tests can drive configuration changes on this same activity.
	 */
	private ActivityController<MainScreen> controller;
	private MainScreen main;

	@Before
	public void setUp() throws Exception {
		// demoLogin returns the Dashboard application that holds the demo session.
		app = AppTestSupport.demoLogin();
		// A device with an accelerometer, for the shake
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Built only after the accelerometer is added, so the sensor already exists when the
		// screen starts.
		controller = Robolectric.buildActivity(MainScreen.class).setup();
		main = controller.get();
		// The pages' views are created after setup returns, so this waits until page 0's first
		// cell exists.
		idleUntil(() -> cell(0, R.id.cell1));
	}

	/** A cell of a page whose view exists, else null. */
	private View cell(int page, int id) {
		// getView is null while a page's view has not been created, hence the null result.
		View pageView = app.getPagerAdapter().getItem(page).getView();
		return pageView == null ? null : pageView.findViewById(id);
	}

	private View bar(int id) {
		// The action bar uses a custom view, and its buttons are looked up inside it by id.
		return main.getSupportActionBar().getCustomView().findViewById(id);
	}

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	private static int icon(ImageView view) {
		// getCreatedFromResId gives the drawable resource the image was loaded from, so icons
		// compare as R.drawable ids.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Waits until the refresh's progress dialog is gone and its Comet exchange has disconnected. */
	private void awaitRefresh() throws InterruptedException {
		// The latest dialog is captured at call time, so this must be called after the click that
		// starts the refresh; called earlier, it would see an older, closed dialog and return at
		// once.
		Dialog progress = ShadowDialog.getLatestDialog();
		// idleUntil keeps going until the lambda gives a non-null value; 1 only marks that both
		// conditions hold.
		idleUntil(() -> !progress.isShowing() && AppTestSupport.exchangeDone(app) ? 1 : null);
	}

	/** Waits until the background tasks queued so far have run, then runs what they posted. */
	private static void drainTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so this runnable runs only after
		// every task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// Fails the test if the queued work takes more than 30 seconds.
		assertTrue(done.await(30, TimeUnit.SECONDS));
		// Then runs what those tasks posted to the main thread, such as their results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertTotal(View cell, String total, String currency) {
		assertEquals(total, text(cell, R.id.total));
		assertEquals(currency, text(cell, R.id.totalcurrency));
	}

	/** Adds the chart at the given place of the add list to a cell, through the app's dialog and backend fetch. */
	private View addChart(View cell, int item) throws InterruptedException {
		// Tapping an empty cell opens the chart list; item 0 is Total sales and item 1 the bank
		// accounts chart.
		cell.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		awaitRefresh();
		return cell;
	}

	/** Opens the phone's popup menu and returns its items. */
	private ViewGroup menu() {
		// Each call opens a new popup, so an item must be clicked in the group returned by that
		// same call; indexes 0, 2 and 3 are refresh, currency and logout.
		bar(R.id.menuButton).performClick();
		return (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Throws away the fetched data, in memory and in the database, as resetting the app does. */
	private void forgetData() {
		// Both copies are cleared, so a later stored check proves that a new fetch took place.
		app.setGraphDataList(null);
		app.getAppDbHelper().deleteGraphdata();
	}

	private boolean stored(int chart, int currency, int duration) {
		// True when the database holds data for this chart, currency and period under the keys
		// "33" and "1".
		return app.getAppDbHelper().getGraphData(chart, currency, duration, "33", "1") != null;
	}

	@Test
	public void phoneShowsFivePagesOfTwoCellsWithThePageIndicator() {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// A phone gets five pages; no third cell on a page means two cells per page.
		assertEquals(5, pager.getAdapter().getCount());
		assertNull(cell(0, R.id.cell3));
		// An empty cell shows its placeholder and hides its title.
		assertEquals(View.VISIBLE, cell(0, R.id.cell2).findViewById(R.id.placeholder).getVisibility());
		assertEquals(View.GONE, cell(0, R.id.cell2).findViewById(R.id.title).getVisibility());
		// The page indicator follows the pager and keeps the page shown
		pager.setCurrentItem(4);
		assertEquals(4, app.getActivePage());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletShowsThreePagesOfFourCellsAndKeepsThePageOnRotation() throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The xlarge qualifier selects the tablet layout, which has three pages with four cells
		// each.
		assertEquals(3, pager.getAdapter().getCount());
		assertNotNull(cell(0, R.id.cell4));
		pager.setCurrentItem(2);
		Configuration landscape = new Configuration(main.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Rotation goes through the controller so that the activity's configuration-change
		// handling runs.
		controller.configurationChange(landscape);
		// Lets the work queued by the rotation finish before the page is checked.
		drainTasks();
		assertEquals(2, pager.getCurrentItem());
		// The last page's fourth cell exists again after the change.
		assertNotNull(cell(2, R.id.cell4));
	}

	@Test
	public void addsAChartFromTheListWithItsFourPeriodsAndRemovesIt() throws Exception {
		View cell = cell(0, R.id.cell1);
		cell.performClick();
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(10, list.getItems().length);
		assertEquals("Total sales", list.getItems()[0]);
		list.clickOnItem(0);
		awaitRefresh();
		// One add stores all four periods, 0 to 3, in the local currency.
		for (int duration = 0; duration < 4; duration++)
			assertTrue(stored(R.string.chart_totalsales, DashboardHelper.curLocal, duration));
		// The chart container's first child is the achartengine chart view.
		assertTrue(((ViewGroup) cell.findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);
		assertEquals("Total sales", text(cell, R.id.title));
		assertTotal(cell, "10,285.00", "TRY");
		// The update time depends on the clock, so only its shape is checked: two digits, two
		// digits and four digits separated by slashes, then hours and minutes.
		assertTrue(text(cell, R.id.updatedate).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
		assertEquals(View.GONE, cell.findViewById(R.id.placeholder).getVisibility());

		cell.performLongClick();
		// Accepting the removal prompt empties the cell and deletes the saved layout, so
		// getLayoutList(null) returns null.
		AppTestSupport.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.placeholder).getVisibility());
		assertNull(app.getAppDbHelper().getLayoutList(null));
	}

	@Test
	public void offlineAddingAChartOnlyTellsThereIsNoConnection() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		cell(0, R.id.cell1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// With no connection, picking a chart only raises the toast; nothing is fetched or saved.
		assertEquals(main.getString(R.string.no_connection_error), ShadowToast.getTextOfLatestToast());
		assertNull(app.getAppDbHelper().getLayoutList(null));
		assertTrue(!app.isOnline());
	}

	@Test
	public void refreshesFromTheBackendByMenuAndByShake() throws Exception {
		// Item 1, the bank accounts chart, goes into page 0's second cell.
		View cell = addChart(cell(0, R.id.cell2), 1);
		forgetData();
		// A second tap before the refresh has started is turned away
		CountDownLatch started = new CountDownLatch(1);
		// Blocks the serial executor, so no refresh task can start until started is counted down.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				started.await();
			} catch (InterruptedException e) {
			}
		});
		// Counts the dialogs shown so far; a refresh adds exactly one progress dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		menu().getChildAt(0).performClick();
		// The second tap comes while the first refresh is still waiting, and it must not start
		// another.
		menu().getChildAt(0).performClick();
		started.countDown();
		awaitRefresh();
		// Exactly one more dialog proves that only one refresh ran.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		assertTrue(stored(R.string.chart_bankaccounts, DashboardHelper.curLocal, DashboardHelper.dThisYear));
		// 475,440.75 is the bank accounts total for the period shown.
		assertEquals("475,440.75", text(cell, R.id.total));

		forgetData();
		// About 3.2 g overall (the square root of 9 + 1, times g), well above resting gravity;
		// this one reading is enough.
		float[] shaken = { 3 * SensorManager.GRAVITY_EARTH, 0, SensorManager.GRAVITY_EARTH };
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
						.setValues(shaken).setTimestamp(System.nanoTime()).build());
		// The shake fetched the data that was forgotten just before.
		awaitRefresh();
		assertTrue(stored(R.string.chart_bankaccounts, DashboardHelper.curLocal, DashboardHelper.dThisYear));
	}

	@Test
	public void currencyMenuShowsTotalsInTheReportingCurrency() throws Exception {
		View cell = addChart(cell(0, R.id.cell1), 0);
		// Menu item 2 switches to the reporting currency and fetches again.
		menu().getChildAt(2).performClick();
		awaitRefresh();
		// For the same chart and period, 10,285.00 TRY shows as 5,682.32 USD.
		assertTotal(cell, "5,682.32", "USD");
		// The menu now offers the way back to the local currency
		assertEquals(R.drawable.icon_tl, icon((ImageView) menu().getChildAt(2)));
	}

	@Test
	public void durationButtonCyclesThroughTheStoredPeriods() throws Exception {
		View cell = addChart(cell(0, R.id.cell1), 0);
		ImageView button = (ImageView) bar(R.id.btnChangeDuration);
		// Each press moves to the next period; the fourth press returns to the first period, whose
		// total of 10,285.00 was shown right after adding.
		String[] totals = { "17,405.00", "38,255.00", "69,305.00", "10,285.00" };
		int[] icons = { R.drawable.icon_1h, R.drawable.icon_1a, R.drawable.icon_1y, R.drawable.icon_1g };
		for (int i = 0; i < 4; i++) {
			button.performClick();
			awaitRefresh();
			assertEquals(totals[i], text(cell, R.id.total));
			assertEquals(icons[i], icon(button));
		}
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletButtonsRefreshPickThePeriodAndShowTheReportingCurrency() throws Exception {
		// On a tablet, the chart goes into the fourth cell of page 0.
		View cell = addChart(cell(0, R.id.cell4), 0);
		forgetData();
		// The tablet bar has its own refresh button in place of the menu item.
		bar(R.id.refreshButton).performClick();
		awaitRefresh();
		assertTrue(stored(R.string.chart_totalsales, DashboardHelper.curLocal, DashboardHelper.dToday));

		// The fourth segment picks the period that the third duration press shows, with a total of
		// 69,305.00, and it is the only segment checked.
		bar(R.id.segmentedControlButton4).performClick();
		awaitRefresh();
		assertEquals("69,305.00", text(cell, R.id.total));
		assertTrue(((CompoundButton) bar(R.id.segmentedControlButton4)).isChecked());
		for (int id : new int[] { R.id.segmentedControlButton1, R.id.segmentedControlButton2, R.id.segmentedControlButton3 })
			assertTrue(!((CompoundButton) bar(id)).isChecked());

		// The button's id holds the icon it shows
		bar(R.drawable.icon_currency).performClick();
		awaitRefresh();
		// 69,305.00 TRY shows as 38,290.05 USD.
		assertTotal(cell, "38,290.05", "USD");
		// After the switch the button shows icon_tl, so it is now found by that id.
		assertEquals(R.drawable.icon_tl, icon((ImageView) bar(R.drawable.icon_tl)));
	}

	@Test
	public void aLoginToAnotherFirmDoesNotTakeTheChartsKeptFromTheLastOne() throws Exception {
		addChart(cell(0, R.id.cell1), 0);
		// The dashboard is left without logging out, and the regular licence's firm logs in
		AppTestSupport.login(AppTestSupport.MERT);
		AppTestSupport.awaitStarted(MainScreen.class);
		// Only chartID is set; the other fields keep their defaults.
		GraphDataInfo data = new GraphDataInfo();
		data.chartID = R.string.chart_totalsales;
		// The demo firm's total sales were fetched, yet after the other firm's login, getData
		// finds no data for that chart.
		assertNull(new DashboardHelper().getData(null, app, data).graphData);
	}

	@Test
	public void logoutReturnsToTheLoginScreen() {
		// Item 3 is logout.
		menu().getChildAt(3).performClick();
		assertEquals(LoginView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// Logout clears the in-memory login.
		assertNull(app.getLoginResult());
	}

	@Test
	public void facebookButtonLogsInWithNameAndPictureAndLogsOut() throws Exception {
		ImageView fb = (ImageView) bar(R.id.fbButton);
		TextView name = (TextView) bar(R.id.facebook_name);
		assertEquals(R.drawable.facebook_logo, icon(fb));
		// The login finishes asynchronously, so the test waits for the name to become visible.
		fb.performClick();
		idleUntil(() -> name.getVisibility() == View.VISIBLE ? name : null);
		assertEquals("Demo User", name.getText().toString());
		// The logo is replaced by a bitmap picture.
		assertNotNull(((BitmapDrawable) fb.getDrawable()).getBitmap());
		assertEquals(main.getString(R.string.fb_loggedin), ShadowToast.getTextOfLatestToast());

		fb.performClick();
		// After logout the name is made INVISIBLE, not GONE.
		idleUntil(() -> name.getVisibility() == View.INVISIBLE ? name : null);
		assertEquals(main.getString(R.string.fb_loggedout), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshEndsWithTheTimeoutToastWhenTheBackendDoesNotAnswer() throws Exception {
		addChart(cell(0, R.id.cell1), 0);
		// Requests now go where no agent answers
		app.getLoginResult().PrivateChannel = "/unanswered";
		menu().getChildAt(0).performClick();
		// The refresh task has published its request
		drainTasks();
		// Moves the main looper's clock three minutes ahead, so the refresh's timeout fires with
		// no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertEquals(main.getString(R.string.timeout_error), ShadowToast.getTextOfLatestToast());
		// The progress dialog is closed and no Comet connections remain in the pool.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, app.getCometPool().size());
	}
}
