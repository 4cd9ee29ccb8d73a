/*
 * Robolectric tests of chart data handling. JSON answers are parsed with Gson into the service
 * result types and handed to charts through setData. The tests then check the charts through
 * getTotalValue, or through the slices the pie dataset receives.
 */
package com.eltevan.mobile.charting;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.eltevan.mobile.dashboard.Dashboard;
import com.eltevan.mobile.dashboard.DashboardHelper;
import com.eltevan.mobile.services.LoginResult;
import com.eltevan.mobile.services.MClsBankAccountsInfResult;
import com.eltevan.mobile.services.MClsSalesInfResult;
import com.google.gson.Gson;

import org.achartengine.model.CategorySeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static <T> T parse(String json, Class<T> type) {
		// Single quotes become double quotes, so test JSON needs no escapes; as a result, the data
		// itself can't contain an apostrophe.
		return new Gson().fromJson(json.replace('\'', '"'), type);
	}

	@Test
	public void bankAccountsPieShowsTheRestAsOtherOrOneTotalSliceWithANegativeAccount() {
		// The last slice of the pie that execute builds
		final String[] lastSlice = new String[1];
		// The override records the last category and value just before the dataset is built,
		// letting the test see the pie without drawing it.
		BankAccountsChart chart = new BankAccountsChart() {
			protected CategorySeries buildCategoryDataset(String title, String[] categories, double[] values) {
				lastSlice[0] = categories[categories.length - 1] + ": " + values[values.length - 1];
				return super.buildCategoryDataset(title, categories, values);
			}
		};
		chart.setData(parse("{'lValue':1000,'TopNAccount':[{'lName':'Bank A','lValue':400},"
				+ "{'lName':'Bank B','lValue':300.5}]}", MClsBankAccountsInfResult.class));
		assertEquals(1000, chart.getTotalValue(ctx), 0);
		chart.execute(ctx, false);
		// 400 and 300.5 leave 299.5 of the 1000 total, and that remainder is shown as an Other
		// slice.
		assertEquals("Other: 299.5", lastSlice[0]);

		chart.setData(parse("{'lValue':150,'TopNAccount':[{'lName':'Bank A','lValue':200},"
				+ "{'lName':'Overdraft','lValue':-50}]}", MClsBankAccountsInfResult.class));
		assertEquals(150, chart.getTotalValue(ctx), 0);
		chart.execute(ctx, false);
		// With one account below zero, the pie holds a single Total slice of 1.0 instead.
		assertEquals("Total: 1.0", lastSlice[0]);
	}

	@Test
	public void eachChartThatTheHelperBuildsCarriesItsOwnId() {
		Dashboard app = (Dashboard) ctx;
		app.setLoginResult(new LoginResult());
		app.getLoginResult().FirmNr = "1";
		app.getLoginResult().PeriodNr = "1";
		// The assertion message is the chart's title, so a failure names the chart whose ID
		// differs.
		for (int id : ChartHelper.ChartTitles)
			assertEquals(app.getString(id), id, new ChartHelper().getChart(app, null, id).getChartID());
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
		app.setDuration(DashboardHelper.dToday);
		// Today counts only the entry dated like DateOfInf, which is 80. This month sums 120.5 and
		// 80 to give 200.5.
		assertEquals(80, chart.getTotalValue(app), 0);
		app.setDuration(DashboardHelper.dThisMonth);
		assertEquals(200.5, chart.getTotalValue(app), 0);
	}
}
