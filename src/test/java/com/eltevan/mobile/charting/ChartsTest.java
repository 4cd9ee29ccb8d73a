package com.eltevan.mobile.charting;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.eltevan.mobile.services.MClsBankAccountsInfResult;
import com.google.gson.Gson;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ChartsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static <T> T parse(String json, Class<T> type) {
		return new Gson().fromJson(json.replace('\'', '"'), type);
	}

	/**
	 * Taps the detail pie just up and right of its centre (legend on the right), in the last slice.
	 */
	private static String tapLastSlice(GraphicalView view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 600, 400);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 220, 180, 0));
		view.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void bankAccountsPieShowsTheRestOfTheTotalAsOther() {
		BankAccountsChart chart = new BankAccountsChart();
		chart.setData(parse("{'lValue':1000,'TopNAccount':[{'lName':'Bank A','lValue':400},"
				+ "{'lName':'Bank B','lValue':300.5}]}", MClsBankAccountsInfResult.class));
		assertEquals(1000, chart.getTotalValue(ctx), 0);
		assertEquals("Other: 299.50", tapLastSlice(chart.execute(ctx, false)));
	}

	@Test
	public void bankAccountsPieWithANegativeAccountIsOneTotalSlice() {
		BankAccountsChart chart = new BankAccountsChart();
		chart.setData(parse("{'lValue':150,'TopNAccount':[{'lName':'Bank A','lValue':200},"
				+ "{'lName':'Overdraft','lValue':-50}]}", MClsBankAccountsInfResult.class));
		assertEquals(150, chart.getTotalValue(ctx), 0);
		assertEquals("Total: 1.00", tapLastSlice(chart.execute(ctx, false)));
	}
}
