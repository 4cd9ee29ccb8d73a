/*
 * Supplies the dashboard with chart layouts and chart data, keeping the database and the in-memory
 * lists held by Dashboard in step. Layout edits write to the database first, then patch the list
 * from appCtx.getLayoutList() so both agree without a reload. getData looks for chart data in up
 * to three tiers chosen by refreshSource: the in-memory graph list, then the database, then a
 * remote call. For product_tiger the remote call is a set of Comet requests under a shared timeout
 * handler. For other products it is a blocking web-service call whose result onNetworkCallComplete
 * stores in both the list and the database. Passwords for these calls are DES-decrypted through
 * DesEncrypter with the Dashboard's secret.
 */
package com.eltevan.mobile.dashboard;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.eltevan.mobile.R;
import com.eltevan.mobile.charting.ChartHelper;
import com.eltevan.mobile.services.CometDataService;
import com.eltevan.mobile.services.CometDetailService;
import com.eltevan.mobile.services.CometRequest;
import com.eltevan.mobile.services.CometTimeoutHandler;
import com.eltevan.mobile.services.GetBankAccountsService;
import com.eltevan.mobile.services.GetCheckPNotesService;
import com.eltevan.mobile.services.GetDebtorsService;
import com.eltevan.mobile.services.GetInventoryInfo;
import com.eltevan.mobile.services.GetPayesInfo;
import com.eltevan.mobile.services.GetPurchaseOrders;
import com.eltevan.mobile.services.GetSafeDeposits;
import com.eltevan.mobile.services.GetSalesOrdersService;
import com.eltevan.mobile.services.GraphDataInfo;
import com.eltevan.mobile.services.LayoutInfo;
import com.eltevan.mobile.services.SalesService;
import com.eltevan.mobile.services.WebServiceParams;

import java.security.spec.KeySpec;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DashboardHelper {
	// 0 Local Currency
	public static final int curLocal = 0;
	// 1 Reporting Currency
	public static final int curReporting = 1;

	// 0 Today
	public static final int dToday = 0;
	// 1 This Week
	public static final int dThisWeek = 1;
	// 2 This Month
	public static final int dThisMonth = 2;
	// 3 This Year
	public static final int dThisYear = 3;

	/**
	 * Tiers for getData: refreshFromCache checks the in-memory list and then the database,
	 * refreshFromDB checks only the database, and refreshFromService goes straight to the remote
	 * call. The remote call runs for the other two only when getData is forced.
	 */
	public static final int refreshFromCache = 0;
	public static final int refreshFromDB = 1;
	public static final int refreshFromService = 2;

	/**
	 * Compared with the login result's product field: product_tiger routes data requests through
	 * Comet, and any other value uses the per-chart web services.
	 */
	public static final int product_tiger = 1;
	public static final int product_jguar = 2;

	/**
	 * Reads the layout rows for one page straight from the database, not from the in-memory list
	 * that updateLayout and removeLayout edit.
	 */
	public static ArrayList<LayoutInfo> getLayoutList(Dashboard appCtx, Integer page) {
		return appCtx.getAppDbHelper().getLayoutList(page);
	}

	/**
	 * Writes the cell's chart to the database, then mirrors the change in the Dashboard's
	 * in-memory list. Every entry with this page and cell gets the new chartID, and a new entry is
	 * appended only if none matched. Always returns true.
	 */
	public static boolean updateLayout(Dashboard appCtx, int page, int cellIdx, int chartID) {
		appCtx.getAppDbHelper().updateLayout(page, cellIdx, chartID);
		ArrayList<LayoutInfo> layouts = appCtx.getLayoutList();
		boolean layoutExists = false;
		// The loop does not stop at the first match, so duplicate entries for the same cell are
		// all updated.
		for (LayoutInfo layoutInfo : layouts) {
			if (layoutInfo.page == page && layoutInfo.cell == cellIdx) {
				layoutExists = true;
				layoutInfo.chartID = chartID;
			}
		}
		if (!layoutExists) {
			LayoutInfo newLayout = new LayoutInfo();
			newLayout.page = page;
			newLayout.cell = cellIdx;
			newLayout.chartID = chartID;
			layouts.add(newLayout);
		}
		return true;
	}

	/**
	 * Deletes the cell from the database and drops only the first matching in-memory entry. The
	 * break ends the index loop right after the removal, so no later element is visited with
	 * shifted indices; duplicates for that cell stay in the list.
	 */
	public static boolean removeLayout(Dashboard appCtx, int page, int cellIdx) {
		appCtx.getAppDbHelper().removeLayout(page, cellIdx);
		ArrayList<LayoutInfo> layouts = appCtx.getLayoutList();

		for (int i = 0; i < layouts.size(); i++) {
			LayoutInfo layoutInfo = layouts.get(i);
			if (layoutInfo.page == page && layoutInfo.cell == cellIdx) {
				layouts.remove(i);
				break;
			}
		}
		return true;
	}

	/**
	 * Returns chart IDs in in-memory layout order. With hasDetailOnly, charts that ChartHelper
	 * reports as having no detail are skipped, so an index in the result need not match a layout
	 * position.
	 */
	public static ArrayList<Integer> getLayoutArray(Dashboard appCtx, boolean hasDetailOnly) {
		ArrayList<Integer> layout = new ArrayList<Integer>();
		ArrayList<LayoutInfo> layouts = appCtx.getLayoutList();

		for (LayoutInfo layoutInfo : layouts) {
			if (hasDetailOnly) {
				if (ChartHelper.chartHasDetail(layoutInfo.chartID)) {
					layout.add(layoutInfo.chartID);
				}
			} else {
				layout.add(layoutInfo.chartID);
			}
		}
		return layout;
	}

	/**
	 * Returns null for any text not starting with '{', such as an array or plain message. A null
	 * json throws NullPointerException at startsWith.
	 */
	public <T> T fromJSon(String json, Class<T> type) {
		Gson gson = new Gson();
		// Only parse the string if it starts with a brace
		if (json.startsWith("{")) {
			return gson.fromJson(json, type);
		}
		return null;
	}

	/**
	 * Formats with grouping and exactly two decimals, using the default locale's separators. For
	 * example, 1234.5 becomes 1,234.50 under an English locale and 1.234,50 under a German one. If
	 * NumberFormat is not a DecimalFormat, it falls back to Double's plain text with no rounding.
	 */
	public static String roundedDoubleString(double dValue) {
		String result;
		NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
		if (nf instanceof DecimalFormat) {
			DecimalFormatSymbols symbols = ((DecimalFormat) nf).getDecimalFormatSymbols();
			DecimalFormat twoDForm = new DecimalFormat("#,##0.00", symbols);
			result = twoDForm.format(dValue);
		} else {
			result = String.valueOf(dValue);
		}
		return result;
	}

	/**
	 * Linear scan seeded with the first element, so an empty array throws
	 * ArrayIndexOutOfBoundsException. A one-element array returns that element.
	 */
	public static double getArrayMaxValue(double[] arr) {

		double maxValue = arr[0];

		for (int i = 1; i < arr.length; i++) {
			if (arr[i] > maxValue) {
				maxValue = arr[i];
			}
		}
		return maxValue;
	}

	/**
	 * Matches running services by their fully qualified class name. If that class is moved or
	 * renamed, this returns false every time.
	 */
	public static boolean isRefreshServiceRunning(Dashboard context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.eltevan.mobile.services.RefreshService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public GraphDataInfo getData(NetworkResultListener listener, Dashboard appCtx, GraphDataInfo data) {
		return getData(listener, appCtx, data, false);
	}

	/**
	 * Returns the result of the first tier that yields one. A cache hit needs the same chartID,
	 * currency, duration, firm and period as the current Dashboard settings, and a database hit
	 * needs non-empty graphData. When offline, or when no tier applies, the caller's own data
	 * comes back unchanged. In the remote case data is returned as well: for product_tiger its
	 * graphData is untouched and results arrive later through the listener, while other products
	 * fill graphData before returning.
	 */
	public GraphDataInfo getData(NetworkResultListener listener, Dashboard appCtx, GraphDataInfo data,
			boolean forceRefreshFromService) {
		// Look for the data at the cache
		if (data.refreshSource == refreshFromCache && appCtx.getGraphDataList() != null) {
			for (GraphDataInfo graphData : appCtx.getGraphDataList()) {
				if (data.chartID == graphData.chartID) {
					if (appCtx.getCurrency() == graphData.currency
							&& appCtx.getDuration() == graphData.duration
							&& appCtx.getLoginResult().FirmNr.equals(graphData.firmNr)
							&& appCtx.getLoginResult().PeriodNr.equals(graphData.periodNr)) {
						// The cached object is shared with the in-memory list, so this marks the
						// list entry itself.
						graphData.refreshSource = refreshFromCache;
						return graphData;
					}
				}
			}
		}

		// Look at the database
		if (data.refreshSource == refreshFromCache || data.refreshSource == refreshFromDB) {
			GraphDataInfo dbData = appCtx.getAppDbHelper().getGraphData(data.chartID, appCtx.getCurrency(),
					appCtx.getDuration(), appCtx.getLoginResult().FirmNr, appCtx
							.getLoginResult().PeriodNr);
			if (dbData != null && dbData.graphData != null && dbData.graphData.length() > 0) {
				dbData.refreshSource = refreshFromDB;
				return dbData;
			}
		}

		// Get data from the service
		if ((data.refreshSource == refreshFromService || forceRefreshFromService) && appCtx.isOnline()) {
			// Set before the request so the returned object reports the service tier even if the
			// call yields nothing.
			data.refreshSource = refreshFromService;
			// decryptPassword yields an empty string when key setup or decryption throws, and null
			// when DesEncrypter.decrypt returns null; either value is passed on as the password.
			String cPass = decryptPassword(appCtx, appCtx.getLoginResult().password);
			if (appCtx.getLoginResult().product == product_tiger) {
				// Get from Comet Server
				int cometID = ChartHelper.cometChartIds[ChartHelper.getChartIdx(
						ChartHelper.ChartTitles, data.chartID)];
				// Queues four requests for the same Comet chart, passing i from 0 to 3 as the
				// third constructor argument. Each is keyed by a fresh UUID in the Dashboard's
				// shared Comet pool.
				for (int i = 0; i < 4; i++) {
					CometRequest request = new CometRequest(UUID.randomUUID().toString(), cometID,
							i, listener);
					appCtx.getCometPool().put(request.requestUID, request);
				}
				CometDataService cometTask = new CometDataService(appCtx);
				// One timeout handler is created lazily and kept on the Dashboard. It is started
				// only when it holds no message with what 0, so a request made while one is
				// pending does not start a second three-minute timer.
				if (appCtx.getTimeoutHandler() == null) {
					appCtx.setTimeoutHandler(new CometTimeoutHandler());
				}
				if (!appCtx.getTimeoutHandler().hasMessages(0)) {
					appCtx.getTimeoutHandler().start(appCtx, cometTask, (long) (3 * 60 * 1000));
				}
				cometTask.sendRequest();
			} else {
				// Get from Jguar service
				switch (data.chartID) {
					// Chart IDs here are string resource IDs. A chart not listed leaves graphData
					// as the caller passed it, and that value still goes to onNetworkCallComplete.
					case R.string.chart_totalsales:
						data.graphData = getSalesData(appCtx, cPass);
						break;
					case R.string.chart_bankaccounts:
						data.graphData = getBankAccounts(appCtx, cPass);
						break;
					case R.string.chart_debtors:
						data.graphData = getDebtors(appCtx, cPass);
						break;
					case R.string.chart_checkpnotes:
						data.graphData = getCheckPNotes(appCtx, cPass);
						break;
					case R.string.chart_safedeposits:
						data.graphData = getSafeDeposits(appCtx, cPass);
						break;
					case R.string.chart_salesorders:
						data.graphData = getSalesOrders(appCtx, cPass);
						break;
					case R.string.chart_payees:
						data.graphData = getPayesInfo(appCtx, cPass);
						break;
					case R.string.chart_inventoryinfo:
						data.graphData = getInventoryInfo(appCtx, cPass);
						break;
					case R.string.chart_purchaseorders:
						data.graphData = getPurchaseOrders(appCtx, cPass);
						break;
				}
				// Stores and announces the result the same way for every chart. The duration comes
				// from data, while currency, firm and period come from the current Dashboard.
				onNetworkCallComplete(appCtx, listener, data.graphData, data.chartID,
						data.duration);
			}
		}
		return data;
	}

	/**
	 * Only product_tiger sends a request, using a one-minute timeout under the same shared-handler
	 * rule as getData; results reach the listener asynchronously. Always returns false, whether or
	 * not anything was sent.
	 */
	public boolean getDetailData(NetworkResultListener listener, Dashboard appCtx, int chartID,
			int transactionID, int detailType) {
		if (appCtx.getLoginResult().product == product_tiger) {
			final CometDetailService cometTask = new CometDetailService(appCtx);
			cometTask.listener = listener;
			CometRequest request = new CometRequest(UUID.randomUUID().toString(), chartID,
					transactionID, detailType, listener);
			if (appCtx.getTimeoutHandler() == null) {
				appCtx.setTimeoutHandler(new CometTimeoutHandler());
			}
			if (!appCtx.getTimeoutHandler().hasMessages(0)) {
				appCtx.getTimeoutHandler().start(appCtx, cometTask, (long) (1 * 60 * 1000));
			}
			cometTask.sendRequest(request);
		}
		return false;
	}

	/**
	 * Each of these builders fills WebServiceParams from the current Dashboard duration and
	 * currency and the login firm and period. It then makes a blocking call with the login user
	 * and the decrypted password and returns the raw response text.
	 */
	private String getSalesData(Dashboard appCtx, String cPass) {
		SalesService salesService = new SalesService();
		WebServiceParams params = new WebServiceParams();
		params.duration = appCtx.getDuration();
		params.firm = appCtx.getLoginResult().FirmNr;
		params.isRc = appCtx.getCurrency();
		params.language = "TRTR";
		params.period = appCtx.getLoginResult().PeriodNr;
		return salesService.sendRequest(params, appCtx.getLoginResult().user, cPass);
	}

	private String getBankAccounts(Dashboard appCtx, String cPass) {
		GetBankAccountsService service = new GetBankAccountsService();
		WebServiceParams params = new WebServiceParams();
		params.duration = appCtx.getDuration();
		params.firm = appCtx.getLoginResult().FirmNr;
		params.isRc = appCtx.getCurrency();
		params.language = "TRTR";
		params.period = appCtx.getLoginResult().PeriodNr;
		return service.sendRequest(params, appCtx.getLoginResult().user, cPass);
	}

	private String getDebtors(Dashboard appCtx, String cPass) {
		GetDebtorsService service = new GetDebtorsService();
		WebServiceParams params = new WebServiceParams();
		params.duration = appCtx.getDuration();
		params.firm = appCtx.getLoginResult().FirmNr;
		params.isRc = appCtx.getCurrency();
		params.language = "TRTR";
		params.period = appCtx.getLoginResult().PeriodNr;
		return service.sendRequest(params, appCtx.getLoginResult().user, cPass);
	}

	private String getSalesOrders(Dashboard appCtx, String cPass) {
		GetSalesOrdersService service = new GetSalesOrdersService();
		WebServiceParams params = new WebServiceParams();
		params.duration = appCtx.getDuration();
		params.firm = appCtx.getLoginResult().FirmNr;
		params.isRc = appCtx.getCurrency();
		params.language = "TRTR";
		params.period = appCtx.getLoginResult().PeriodNr;
		return service.sendRequest(params, appCtx.getLoginResult().user, cPass);
	}

	private String getCheckPNotes(Dashboard appCtx, String cPass) {
		GetCheckPNotesService service = new GetCheckPNotesService();
		WebServiceParams params = new WebServiceParams();
		params.duration = appCtx.getDuration();
		params.firm = appCtx.getLoginResult().FirmNr;
		params.isRc = appCtx.getCurrency();
		params.language = "TRTR";
		params.period = appCtx.getLoginResult().PeriodNr;
		return service.sendRequest(params, appCtx.getLoginResult().user, cPass);
	}

	private String getSafeDeposits(Dashboard appCtx, String cPass) {
		GetSafeDeposits service = new GetSafeDeposits();
		WebServiceParams params = new WebServiceParams();
		params.duration = appCtx.getDuration();
		params.firm = appCtx.getLoginResult().FirmNr;
		params.isRc = appCtx.getCurrency();
		params.language = "TRTR";
		params.period = appCtx.getLoginResult().PeriodNr;
		return service.sendRequest(params, appCtx.getLoginResult().user, cPass);
	}

	private String getInventoryInfo(Dashboard appCtx, String cPass) {
		GetInventoryInfo service = new GetInventoryInfo();
		WebServiceParams params = new WebServiceParams();
		params.duration = appCtx.getDuration();
		params.firm = appCtx.getLoginResult().FirmNr;
		params.isRc = appCtx.getCurrency();
		params.language = "TRTR";
		params.period = appCtx.getLoginResult().PeriodNr;
		return service.sendRequest(params, appCtx.getLoginResult().user, cPass);
	}

	private String getPayesInfo(Dashboard appCtx, String cPass) {
		GetPayesInfo service = new GetPayesInfo();
		WebServiceParams params = new WebServiceParams();
		params.duration = appCtx.getDuration();
		params.firm = appCtx.getLoginResult().FirmNr;
		params.isRc = appCtx.getCurrency();
		params.language = "TRTR";
		params.period = appCtx.getLoginResult().PeriodNr;
		return service.sendRequest(params, appCtx.getLoginResult().user, cPass);
	}

	private String getPurchaseOrders(Dashboard appCtx, String cPass) {
		GetPurchaseOrders service = new GetPurchaseOrders();
		WebServiceParams params = new WebServiceParams();
		params.duration = appCtx.getDuration();
		params.firm = appCtx.getLoginResult().FirmNr;
		params.isRc = appCtx.getCurrency();
		params.language = "TRTR";
		params.period = appCtx.getLoginResult().PeriodNr;
		return service.sendRequest(params, appCtx.getLoginResult().user, cPass);
	}

	/**
	 * Ignores null results and any text not starting with '{'. Otherwise it builds an entry keyed
	 * by chartID, currency, duration, firm and period, and updates the in-memory list, creating
	 * the list if absent. It then persists the entry and notifies the listener with the chart ID
	 * as a string. For example, a second response for the same chart and settings replaces the
	 * text in place without growing the list.
	 */
	public void onNetworkCallComplete(Dashboard appCtx, NetworkResultListener listener,
			String result, int chartID, int duration) {
		if (result != null) {
			// result sonucu bir json string ise yeni bir data listesi oluştur.
			GraphDataInfo gdl = new GraphDataInfo();
			if (result.startsWith("{")) {
				if (gdl != null) {
					gdl.graphData = result;
					gdl.chartID = chartID;
					gdl.currency = appCtx.getCurrency();
					gdl.duration = duration;
					gdl.firmNr = appCtx.getLoginResult().FirmNr;
					gdl.periodNr = appCtx.getLoginResult().PeriodNr;
				}
				if (appCtx.getGraphDataList() != null) {
					boolean addItem = true;
					// The loop goes on past a match, so every duplicate entry with the same key
					// gets the new text.
					for (int i = 0; i < appCtx.getGraphDataList().size(); i++) {
						if (gdl.chartID == appCtx.getGraphDataList().get(i).chartID) {
							if (gdl.currency == appCtx.getGraphDataList().get(i).currency) {
								if (gdl.duration == appCtx.getGraphDataList().get(i).duration) {
									if (gdl.firmNr
											.equals(appCtx.getGraphDataList().get(i).firmNr)) {
										if (gdl.periodNr.equals(appCtx.getGraphDataList().get(i).periodNr)) {
											// Eğer aktif bir datamız varsa, onu
											// güncelle, yoksa yeni ekle
											addItem = false;
											appCtx.getGraphDataList().get(i).graphData = gdl.graphData;
										}
									}
								}
							}
						}
					}
					if (addItem) {
						// Eğer datamız bulunamadı ise bunun yeni bir data
						// olduğunu gösterir.
						appCtx.getGraphDataList().add(gdl);
					}
				} else {
					// Eğer linkList boş ise datamız ilk dataya ait demektir,
					// default olarak ekle
					appCtx.setGraphDataList(new ArrayList<GraphDataInfo>());
					appCtx.getGraphDataList().add(gdl);
				}

				// Saved even when an in-memory entry already existed, so later refreshFromDB
				// lookups see the newest text.
				appCtx.getAppDbHelper().addOrUpdateGraphData(gdl);

				if (listener != null) {
					listener.onNetworkCallComplete(String.valueOf(chartID));
				}
			}
		}
	}

	/**
	 * DESKeySpec takes the first eight UTF-8 bytes of the Dashboard's secret and throws if there
	 * are fewer, which lands in the catch. Any exception is printed and leaves the initial empty
	 * string as the result.
	 */
	public String decryptPassword(Dashboard ctx, String password) {
		String cPass = "";
		try {
			KeySpec kspc = new DESKeySpec(ctx.getSecret().getBytes("UTF8"));
			SecretKeyFactory sKeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = sKeyFactory.generateSecret(kspc);
			DesEncrypter encrypter = new DesEncrypter(secretKey);
			cPass = encrypter.decrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cPass;
	}

	/**
	 * Returns true only when an active network exists and is connected; a network that is still
	 * connecting counts as offline.
	 */
	public static boolean isOnline(Dashboard appCtx) {
		ConnectivityManager cm = (ConnectivityManager) appCtx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
}
