/*
 * Robolectric tests of DetailActivity after a demo login. Each test fetches chart data through
 * AppTestSupport and opens the screen with a CHARTID extra. It then drives the screen with list
 * clicks, touches, swipes and menu items. Popups and toasts are read back from the application's
 * shadow. Backend answers are awaited with idleUntil until no request is pending and the client
 * has disconnected. Screen qualifiers pick the layout: tablet landscape shows both chart and
 * lists, phone portrait the lists only, and phone landscape the chart only.
 */
package com.eltevan.mobile.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevan.mobile.R;
import com.eltevan.mobile.charting.ChartHelper;
import com.facebook.android.Facebook;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail screen of the charts, after the demo login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	/**
	 * Fetches the data for the given charts first, so the detail screens opened afterwards already
	 * have it.
	 */
	private static Dashboard demoWith(int... chartIds) throws InterruptedException {
		Dashboard app = AppTestSupport.demoLogin();
		AppTestSupport.fetchCharts(app, chartIds);
		return app;
	}

	/** Opens the detail screen of a chart with the extra a tap on its dashboard cell puts. */
	private static DetailActivity open(Dashboard app, int chartId) {
		// The chart is named by its title string ID, the same ID the dashboard uses for it.
		Intent i = new Intent(app, DetailActivity.class);
		i.putExtra("CHARTID", chartId);
		// setup runs the activity through create, start and resume, so its views exist when this
		// returns.
		return Robolectric.buildActivity(DetailActivity.class, i).setup().get();
	}

	/** A list row's column texts. */
	private static String row(ListView list, int position) {
		// Each column is a TextView child of the row view. The texts are joined with " | ", and
		// position 0 is the header row.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		String text = "";
		for (int c = 0; c < row.getChildCount(); c++)
			text += (c > 0 ? " | " : "") + ((TextView) row.getChildAt(c)).getText();
		return text;
	}

	private static void click(ListView list, int position) {
		// The position doubles as the item ID.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The list of the popup window showing, or null. */
	private static ListView popupList(Dashboard app) {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// A dismissed popup stays the latest one, hence the isShowing check.
		return popup == null || !popup.isShowing() ? null : (ListView) popup.getContentView().findViewById(R.id.popuplist);
	}

	/** Waits for the popup that the backend's answer brings, and for the app to leave the channel. */
	private static ListView awaitPopup(Dashboard app) throws InterruptedException {
		// Checks exchangeDone first, so the list returned belongs to an exchange that has
		// finished.
		return AppTestSupport.idleUntil(() -> AppTestSupport.exchangeDone(app) ? popupList(app) : null);
	}

	private static String values(ListView popupList) {
		String text = "";
		// Each adapter item is a map whose "value" entry is the row's text, and every value is
		// followed by a semicolon.
		for (int r = 0; r < popupList.getAdapter().getCount(); r++)
			text += ((Map<?, ?>) popupList.getAdapter().getItem(r)).get("value") + ";";
		return text;
	}

	/** The ten charts of the demo data (31 May 2012), the i-th in period i % 4: title, then each list's title, header and first row. */
	private static final String[] CHARTS = {
		"Total sales (Today) # Top 5 sold items: Item | Amount / Cordless drill 18 V | 5,200.00"
			+ " # Top 5 customers: Customer | Amount / Bosphorus Building Supply | 5,200.00",
		"Bank accounts (This week) # Top 10 accounts: Account | Amount / Capital Bank deposit | 175,000.00",
		"Cheques and notes (This month) # Top 5 biggest cheques: Debtor | Due date | Amount / Aegean Tools | 20/06/2012 | 15,800.00"
			+ " # Top 5 nearest due cheques: Debtor | Due date | Amount / Bosphorus Building Supply | 05/06/2012 | 12,500.00",
		"Debtors (This year) # Top 5 debtors: Debtor | Avg. due date | Days | Amount / Aegean Tools | 04/06/2012 | -4 | 17,000.00",
		"Safe deposits (Today) # Top 10 accounts: Account | Amount / Main safe TRY | 17,070.50",
		"Sales orders (This week) # Top 5 ordered items: Item | Amount / Cordless drill 18 V | 20,800.00"
			+ " # Top 5 ordering customers: Customer | Amount / Bosphorus Building Supply | 15,300.00",
		"Purchase orders (This month) # Top 5 purchased items: Item | Amount / Cordless drill 18 V | 27,000.00"
			+ " # Top 5 vendors: Customer | Amount | Percent / Steelworks Fasteners | 30,600.00 | 40.69",
		"Inventory (This year) # Top 5 items by value: Item | Amount | Percent / Cordless drill 18 V | 76,500.00 | 45.00"
			+ " # Top 5 sold items by quantity: Item | Quantity / Wood screw 4x30 | 22,000.00",
		"Payees (Today) # Top 5 payees: Payee | Avg. due date | Days | Amount / Delta Power Tools | 05/06/2012 | -5 | 39,000.00",
		"Company cheques and notes (This week) # Top 5 biggest cheques: Debtor | Due date | Amount / Delta Power Tools | 10/06/2012 | 22,500.00"
			+ " # Top 5 nearest due cheques: Debtor | Due date | Amount / Steelworks Fasteners | 03/06/2012 | 14,200.00" };

	@Test
	@Config(qualifiers = "xlarge-land")
	public void eachChartShowsItsChartTitleAndListsWithHeaderRows() throws Exception {
		// Fetches all ten charts, so every detail screen below has its data.
		Dashboard app = demoWith(ChartHelper.ChartTitles);
		for (int i = 0; i < CHARTS.length; i++) {
			// Set before each screen is opened, to match the periods the expected titles name.
			app.setDuration(i % 4);
			DetailActivity a = open(app, ChartHelper.ChartTitles[i]);
			assertTrue(((ViewGroup) a.findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);
			// A tablet shows the lists beside the chart
			assertEquals(View.VISIBLE, ((ViewGroup) a.findViewById(R.id.tableLayout1)).getChildAt(1).getVisibility());
			String shown = a.getSupportActionBar().getTitle().toString();
			// A layout holds either the two lists or the single list; the missing ones come back
			// null and are skipped.
			for (int id : new int[] { R.id.list_left, R.id.list_right, R.id.singlelist }) {
				ListView list = (ListView) a.findViewById(id);
				if (list == null)
					continue;
				// The single list uses the right-hand title view.
				TextView title = (TextView) a.findViewById(id == R.id.list_left ? R.id.listtitle_left : R.id.listtitle_right);
				shown += " # " + title.getText() + ": " + row(list, 0) + " / " + row(list, 1);
				// The header row is position 0, drawn on the header colour.
				View header = list.getAdapter().getView(0, null, list);
				assertEquals(app.getColor(R.color.detaillist_header_back), ((ColorDrawable) header.getBackground()).getColor());
			}
			assertEquals(CHARTS[i], shown);
		}
		// The pie sits left of its legend: a tap a little below right of its centre hits the first slice
		GraphicalView pie = (GraphicalView) ((ViewGroup) open(app, R.string.chart_bankaccounts).findViewById(R.id.chart)).getChildAt(0);
		// The down event sets the touch point, which the click then resolves to a slice.
		pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pie.getWidth() / 3f + 40, pie.getHeight() / 2f + 10, 0));
		pie.performClick();
		// The toast gives the slice's label and amount.
		assertEquals("Capital Bank deposit: 175,000.00", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowsOpenTheItemAndCustomerPopupsWhoseRowsAct() throws Exception {
		Dashboard app = demoWith(R.string.chart_totalsales);
		DetailActivity a = open(app, R.string.chart_totalsales);
		// A phone in portrait shows the lists only
		assertEquals(View.GONE, a.findViewById(R.id.chart).getVisibility());

		// Row 1 is the first row under the header. Its item's details come back from the backend
		// in a popup.
		click((ListView) a.findViewById(R.id.list_left), 1);
		assertEquals("DR-600;Cordless drill 18 V;Item;", values(awaitPopup(app)));
		ImageView image = (ImageView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.itemImage);
		// The popup shows the item's picture as a bitmap 32 pixels wide.
		assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// Tapping the popup's content dismisses it.
		shadowOf(app).getLatestPopupWindow().getContentView().performClick();
		assertNull(popupList(app));

		click((ListView) a.findViewById(R.id.list_right), 1);
		ListView arp = awaitPopup(app);
		assertEquals("Bosphorus Building Supply;Halaskargazi Cad. 112 Floor 2;Harbiye;Sisli;Istanbul;34367;+902125550101;"
				+ "+905325550101;orders@bosphorus-supply.example;bosphorus-supply.example;bosphorus.supply;"
				+ "http://facebook.com/bosphorussupply;http://twitter.com/bosphorussupply;", values(arp));
		// Positions of the customer rows that open a link, paired in order with the URIs each must
		// view.
		int[] linkRows = { 1, 9, 10, 11, 12 };
		String[] links = { "http://maps.google.com/maps?q=Halaskargazi%20Cad.%20112%20Floor%202%20Istanbul%20Turkey",
				"http://bosphorus-supply.example", "skype:bosphorus.supply?call", "http://facebook.com/bosphorussupply",
				"http://twitter.com/bosphorussupply" };
		for (int i = 0; i < linkRows.length; i++) {
			click(arp, linkRows[i]);
			Intent view = shadowOf(app).getNextStartedActivity();
			// Each link row opens a plain view intent on its URI.
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(links[i], view.getDataString());
		}
		// The mail row goes through a chooser, so the address sits in the wrapped EXTRA_INTENT.
		click(arp, 8);
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "orders@bosphorus-supply.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// The phone rows ask whether to call or to add the customer to the contacts, unless it is found there
		Robolectric.setupContentProvider(ContactsHelperTest.Contacts.class, ContactsContract.AUTHORITY);
		// The provider registered just above starts empty, so the phone row's customer is not
		// found and the dialog offers the choice.
		click(arp, 6);
		// The negative button adds the customer to the contacts.
		AppTestSupport.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.contact_added), ShadowToast.getTextOfLatestToast());
		click(arp, 7);
		// The second number's row then finds the contact that the first row's add created.
		AppTestSupport.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.contact_exists), ShadowToast.getTextOfLatestToast());
		click(arp, 6);
		// The positive button makes a call instead of adding.
		AppTestSupport.answer(AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+905325550101", call.getDataString());
	}

	/** Flings across the screen; returns the chart of the detail screen that replaces this one. */
	private static int swipe(DetailActivity a, float fromX, float toX) {
		// Down, move and up events 50 ms apart at the same height make a horizontal fling.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 300, 0));
		// The current screen finishes and starts a DetailActivity for the neighbouring chart.
		assertTrue(a.isFinishing());
		// getNextStartedActivity takes the intent off the queue, so each swipe sees only its own.
		Intent next = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		return next.getIntExtra("CHARTID", 0);
	}

	@Test
	@Config(qualifiers = "land")
	public void aSwipeOpensTheNextOrPreviousChartOfTheLayout() throws Exception {
		Dashboard app = demoWith(R.string.chart_totalsales, R.string.chart_bankaccounts, R.string.chart_debtors);
		// Total sales is the first of the three charts in the layout, so both swipes start from
		// the first chart.
		DetailActivity a = open(app, R.string.chart_totalsales);
		// A phone in landscape shows the chart only
		assertEquals(View.VISIBLE, a.findViewById(R.id.chart).getVisibility());
		assertEquals(View.GONE, ((ViewGroup) a.findViewById(R.id.tableLayout1)).getChildAt(1).getVisibility());

		// A right-to-left fling opens the next chart of the layout. A left-to-right fling from the
		// first chart wraps round to the last one, debtors.
		assertEquals(R.string.chart_bankaccounts, swipe(a, 400, 100));
		assertEquals(R.string.chart_debtors, swipe(open(app, R.string.chart_totalsales), 100, 400));
	}

	@Test
	public void theScreenIsSavedAsAPictureToMailOrToPostOnFacebook() throws Exception {
		Dashboard app = demoWith(R.string.chart_totalsales);
		DetailActivity a = open(app, R.string.chart_totalsales);
		// Where the picture can't be written, nothing is mailed
		File storage = Environment.getExternalStorageDirectory();
		// Deleting the storage directory makes writing the picture fail.
		assertTrue(storage.delete());
		// Item 99 starts the mail chooser once the picture can be written, as the steps below
		// show.
		shadowOf(a).clickMenuItem(99);
		assertNull(shadowOf(app).getNextStartedActivity());
		// Restores the directory for the steps below.
		storage.mkdirs();

		// With no stored session, item 88 only reports a login error.
		shadowOf(a).clickMenuItem(88);
		assertEquals(app.getString(R.string.fb_login_error), ShadowToast.getTextOfLatestToast());

		shadowOf(a).clickMenuItem(99);
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", mail.getType());
		File picture = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The saved picture is as wide as the window's whole decor view.
		assertEquals(a.getWindow().getDecorView().getWidth(), ImageIO.read(picture).getWidth());

		// With a Facebook session stored as the dashboard's login keeps it, the next detail screen posts its picture
		Facebook session = new Facebook(DetailActivity.APP_ID);
		session.setAccessToken("token");
		// The session is saved to the application, so the next screen opened finds it.
		SessionStore.save(session, app);
		shadowOf(open(app, R.string.chart_totalsales)).clickMenuItem(88);
		// Confirms the post dialog.
		AppTestSupport.answer(AlertDialog.BUTTON_POSITIVE);
		String posted = app.getString(R.string.fb_photo_send);
		// The post is complete only when its toast shows, so the test waits for that text.
		AppTestSupport.idleUntil(() -> posted.equals(ShadowToast.getTextOfLatestToast()) ? posted : null);
	}

	@Test
	public void aDetailRequestTheBackendDoesNotAnswerEndsWithTheTimeoutToast() throws Exception {
		Dashboard app = demoWith(R.string.chart_totalsales);
		DetailActivity a = open(app, R.string.chart_totalsales);
		// The stand-in takes what is published on a channel no agent serves, and nobody answers
		app.getLoginResult().PrivateChannel = "/unanswered";
		// The channel is changed after the demo login's fetch, so only the detail request goes
		// unanswered.
		click((ListView) a.findViewById(R.id.list_left), 1);
		// Waits until the request is pending in the comet pool.
		AppTestSupport.idleUntil(() -> app.getCometPool().isEmpty() ? null : app);
		Dialog wait = ShadowAlertDialog.getLatestDialog();
		// The wait dialog shows while the request is pending.
		assertTrue(wait.isShowing());

		// Advancing the looper by a minute runs the request's timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(app.getString(R.string.timeout_error), ShadowToast.getTextOfLatestToast());
		// The timeout both closes the wait dialog and removes the request from the pool.
		assertFalse(wait.isShowing());
		assertTrue(app.getCometPool().isEmpty());
	}
}
