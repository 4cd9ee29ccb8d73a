package com.eltevan.mobile.charting;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.eltevan.mobile.dashboard.Dashboard;
import com.eltevan.mobile.services.MClsBankAccountsInfResult;
import com.eltevan.mobile.services.MClsSalesInfResult;
import com.google.gson.Gson;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static <T> T parse(String json, Class<T> type) {
		return new Gson().fromJson(json.replace('\'', '"'), type);
	}

	/** Lays the view out at 600 x 400 and touches it at x, y. */
	private static GraphicalView touch(GraphicalView view, float x, float y) {
		view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 600, 400);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		return view;
	}

	/**
	 * Taps the detail pie just up and right of its centre (legend on the right), in the last slice.
	 */
	private static String tapLastSlice(GraphicalView view) {
		touch(view, 220, 180).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void bankAccountsPieShowsTheRestAsOtherOrOneTotalSliceWithANegativeAccount() {
		BankAccountsChart chart = new BankAccountsChart();
		chart.setData(parse("{'lValue':1000,'TopNAccount':[{'lName':'Bank A','lValue':400},"
				+ "{'lName':'Bank B','lValue':300.5}]}", MClsBankAccountsInfResult.class));
		assertEquals(1000, chart.getTotalValue(ctx), 0);
		assertEquals("Other: 299.50", tapLastSlice(chart.execute(ctx, false)));

		chart.setData(parse("{'lValue':150,'TopNAccount':[{'lName':'Bank A','lValue':200},"
				+ "{'lName':'Overdraft','lValue':-50}]}", MClsBankAccountsInfResult.class));
		assertEquals(150, chart.getTotalValue(ctx), 0);
		assertEquals("Total: 1.00", tapLastSlice(chart.execute(ctx, false)));
	}

	private static String day(int day) {
		return "{'year':2012,'month':5,'day':" + day + ",'hour':0,'min':0,'sec':0,'msec':0}";
	}

	@Test
	public void totalSalesTakesTheDayOfInfOnDailyAndSumsOtherPeriods() {
		Dashboard app = (Dashboard) ctx;
		TotalSalesChart chart = new TotalSalesChart();
		chart.setData(parse("{'DateOfInf':" + day(31) + ",'SalesData':[{'lDate':" + day(30)
				+ ",'lValue':120.5},{'lDate':" + day(31) + ",'lValue':80}]}", MClsSalesInfResult.class));
		app.setDuration(0);
		assertEquals(80, chart.getTotalValue(app), 0);
		// The day's one bar fills the middle of the preview
		assertEquals(80, touch(chart.execute(app, true), 300, 200).getCurrentSeriesAndPoint().getValue(), 0);
		app.setDuration(2);
		assertEquals(200.5, chart.getTotalValue(app), 0);
	}
}
