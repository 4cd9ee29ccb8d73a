/*
 * Resolves dashboard charts by ID. The IDs are Android string resource IDs, and getChart turns one
 * into a chart object loaded with stored data. The class picks the chart type by ID, asks
 * DashboardHelper for that chart's JSON, and parses it into the matching result class before
 * returning the chart through IBaseChart. When the JSON string is null the chart still comes back,
 * with null data, so its execute later yields no view. Static helpers translate between localized
 * titles, positions in ID arrays and dashboard layout cells.
 */
package com.eltevan.mobile.charting;

import android.content.Context;

import com.eltevan.mobile.R;
import com.eltevan.mobile.dashboard.Dashboard;
import com.eltevan.mobile.dashboard.DashboardHelper;
import com.eltevan.mobile.dashboard.NetworkResultListener;
import com.eltevan.mobile.services.GraphDataInfo;
import com.eltevan.mobile.services.LayoutInfo;
import com.eltevan.mobile.services.MClsBankAccountsInfResult;
import com.eltevan.mobile.services.MClsCheckPNotesInfResult;
import com.eltevan.mobile.services.MClsDebtorsInfResult;
import com.eltevan.mobile.services.MClsInventoryInfResult;
import com.eltevan.mobile.services.MClsPayeesInfResult;
import com.eltevan.mobile.services.MClsPurchaseOrdersInfResult;
import com.eltevan.mobile.services.MClsSafeDepositsInfResult;
import com.eltevan.mobile.services.MClsSalesInfResult;
import com.eltevan.mobile.services.MClsSalesOrdersInfResult;

public class ChartHelper {

	/**
	 * Resource IDs of the ten chart titles. The same values serve as the chart IDs that getChart
	 * switches on and that getChartId returns.
	 */
	public static int[] ChartTitles = new int[] { R.string.chart_totalsales,
			R.string.chart_bankaccounts, R.string.chart_checkpnotes,
			R.string.chart_debtors, R.string.chart_safedeposits,
			R.string.chart_salesorders, R.string.chart_purchaseorders,
			R.string.chart_inventoryinfo, R.string.chart_payees
			, R.string.chart_companycheckpnotes};

	/**
	 * Ten numeric IDs in a numbering separate from the resource IDs above.
	 */
	public static int[] cometChartIds = new int[] {1001, 1101,
		1301, 1201, 1401, 1501,
		1801, 1701, 1601, 1901
	};
	
	public static int cometDetailChartId = 2001;

	/**
	 * Linear search that returns the first position of chartId in the given array, or -1 when it
	 * is absent. Searching cometChartIds for 1201 gives 3.
	 */
	public static int getChartIdx(int[] chartIDs, int chartId) {
		for (int i = 0; i < chartIDs.length; i++) {
			if (chartIDs[i] == chartId)
				return i;
		}
		return -1;
	}

	/**
	 * Compares each title, rendered in the context's current locale, with the given text, so a
	 * title in another language returns -1. A match returns the resource ID itself, not its index.
	 */
	public static int getChartId(Context c, String chartTitle) {
		for (int i = 0; i < ChartTitles.length; i++) {
			if (c.getString(ChartTitles[i]).equals(chartTitle))
				return ChartTitles[i];
		}
		return -1;
	}

	/**
	 * Answers true for every ID, including unknown ones.
	 */
	public static boolean chartHasDetail(int chartId) {
		return true;
	}

	/**
	 * Returns the chart ID of the first layout entry at the given page and cell. It returns -1
	 * when the layout list is null or no entry sits at that cell.
	 */
	public static int getCellChartInfo(Dashboard ctx, int page, int cell) {

		if (ctx.getLayoutList() != null) {
			for (LayoutInfo layout : ctx.getLayoutList())
				if (page == layout.page && cell == layout.cell)
					return layout.chartID;
		}

		return -1;
	}

	public IBaseChart getChart(Dashboard mContext, NetworkResultListener networkListener,
			int chartID) {
		BaseChart chart = null;

		DashboardHelper dbHelper = new DashboardHelper();
		GraphDataInfo graphData = new GraphDataInfo();
		String data;
		// An ID outside these cases leaves chart null, and null is returned.
		switch (chartID) {
		case R.string.chart_bankaccounts:
			chart = new BankAccountsChart();
			chart.setChartID(R.string.chart_bankaccounts);		
			graphData.chartID = chartID;
			graphData.refreshSource = DashboardHelper.refreshFromCache;		
			// Every case sets the chart ID and the refreshFromCache source on graphData before
			// this lookup, then parses the returned JSON into its own result class.
			data = dbHelper.getData(networkListener, mContext, graphData).graphData;
			chart.setData(data != null ?
				dbHelper.fromJSon(data,
					MClsBankAccountsInfResult.class) : null);
			break;
		case R.string.chart_checkpnotes:
		// Both check-note IDs share one chart class. The ID passed in is kept, so callers can
		// still tell the two apart through getChartID.
		case R.string.chart_companycheckpnotes:
			chart = new CheckPNoteChart();
			chart.setChartID(chartID==R.string.chart_companycheckpnotes?R.string.chart_companycheckpnotes: R.string.chart_checkpnotes);
			graphData.chartID = chartID;
			graphData.refreshSource = DashboardHelper.refreshFromCache;		
			data = dbHelper.getData(networkListener, mContext, graphData).graphData;
			chart.setData(data != null ?
				 dbHelper.fromJSon(data,
						MClsCheckPNotesInfResult.class) : null);
			break;
		case R.string.chart_debtors:
			chart = new DebtorsChart();
			chart.setChartID(R.string.chart_debtors);
			graphData.chartID = chartID;
			graphData.refreshSource = DashboardHelper.refreshFromCache;		
			data = dbHelper.getData(networkListener, mContext, graphData).graphData;
			chart.setData(data != null ?
				dbHelper.fromJSon(data, MClsDebtorsInfResult.class)
					: null);
			break;
		case R.string.chart_inventoryinfo:
			chart = new InventoryChart();
			chart.setChartID(R.string.chart_inventoryinfo);
			graphData.chartID = chartID;
			graphData.refreshSource = DashboardHelper.refreshFromCache;		
			data = dbHelper.getData(networkListener, mContext, graphData).graphData;
			chart.setData(data != null ?
				dbHelper.fromJSon(data, MClsInventoryInfResult.class)
					: null);
			break;
		case R.string.chart_payees:
			chart = new PayeesChart();
			chart.setChartID(R.string.chart_payees);
			graphData.chartID = chartID;
			graphData.refreshSource = DashboardHelper.refreshFromCache;		
			data = dbHelper.getData(networkListener, mContext, graphData).graphData;
			chart.setData(data != null ? dbHelper.fromJSon(data, MClsPayeesInfResult.class)
					: null);
			break;
		case R.string.chart_purchaseorders:
			chart = new PurchaseOrdersChart();
			chart.setChartID(R.string.chart_purchaseorders);
			graphData.chartID = chartID;
			graphData.refreshSource = DashboardHelper.refreshFromCache;		
			data = dbHelper.getData(networkListener, mContext, graphData).graphData;
			chart.setData(data != null ?
				 dbHelper.fromJSon(data, MClsPurchaseOrdersInfResult.class)
					: null);
			break;
		case R.string.chart_salesorders:
			chart = new SalesOrdersChart();
			chart.setChartID(R.string.chart_salesorders);
			graphData.chartID = chartID;
			graphData.refreshSource = DashboardHelper.refreshFromCache;		
			data = dbHelper.getData(networkListener, mContext, graphData).graphData;
			chart.setData(data != null ?
				 dbHelper.fromJSon(data, MClsSalesOrdersInfResult.class)
					: null);
			break;
		case R.string.chart_safedeposits:
			chart = new SafeDepositChart();
			chart.setChartID(R.string.chart_safedeposits);
			graphData.chartID = chartID;
			graphData.refreshSource = DashboardHelper.refreshFromCache;		
			data = dbHelper.getData(networkListener, mContext, graphData).graphData;
			chart.setData(data != null ?
				  dbHelper.fromJSon(data, MClsSafeDepositsInfResult.class)
					: null);
			break;
		case R.string.chart_totalsales:
			chart = new TotalSalesChart();
			chart.setChartID(R.string.chart_totalsales);
			graphData.chartID = chartID;
			graphData.refreshSource = DashboardHelper.refreshFromCache;		
			data = dbHelper.getData(networkListener, mContext, graphData).graphData;
			chart.setData(data != null ?
				dbHelper.fromJSon(data,
						MClsSalesInfResult.class)
					: null);
			break;
		}
		return chart;
	}

	/**
	 * Any duration other than dThisYear uses day-level labels. This-year charts are labeled by
	 * month and year.
	 */
	public static String getChartDateLabelFormat(Dashboard ctx) {
		String format_date = "dd.MM.yyyy";

		switch (ctx.getDuration()) {

		case DashboardHelper.dThisYear:
			format_date = "MMM yyyy";
			break;

		default:
			break;
		}
		return format_date;
	}

}
