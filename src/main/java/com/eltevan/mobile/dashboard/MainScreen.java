/*
 * Runs the dashboard's main activity. onCreate loads the chart layout list into the shared
 * Dashboard application object, restores the Facebook session, builds a custom action bar (tablet
 * buttons on xlarge screens, a popup menu on phones), creates the pager and registers a shake
 * listener. Refresh requests from buttons, the popup menu and shakes all go through doRefresh,
 * which uses the refreshing flag and a progress dialog to allow only one refresh at a time. Once
 * data is in, UpdateUITask redraws every cell on the UI thread, either straight from refreshData
 * or from the NetworkResultListener callbacks. Pages, duration, currency and active page live in
 * the application object, so they survive a rebuild of this activity.
 */
package com.eltevan.mobile.dashboard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.eltevan.mobile.R;
import com.eltevan.mobile.services.GraphDataInfo;
import com.eltevan.mobile.services.LayoutInfo;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MainScreen extends SherlockFragmentActivity implements
		NetworkResultListener {

	/**
	 * Application-wide state shared with other screens: layout list, pager adapter, duration,
	 * currency, active page, online flag and the comet pool of pending calls.
	 */
	private Dashboard mAppCtx = null;
	/**
	 * Created fresh by each accepted doRefresh and dismissed by updateUI, a timeout, a cancel or
	 * onStop; updateUI and onNetworkCallCancel dismiss it without a null check, so they expect a
	 * refresh to have run first.
	 */
	private ProgressDialog mDialog;
	private SensorManager mSensorManager;
	private ShakeEventListener mSensorListener;
	/**
	 * Guards doRefresh so only one refresh is in flight; set on the UI thread before the task
	 * starts and cleared when the UI update finishes or the network call times out or is
	 * cancelled.
	 */
	private boolean refreshing = false;
	/**
	 * Shared static client that getBitmap closes, if set, after every download attempt.
	 */
	public static AndroidHttpClient httpclient = null;
	private ViewPager mPager;
	private PageIndicator mIndicator;
	private LoginButton fbButton;
	private TextView fbName;
	/**
	 * Popup menu used only on phone layouts; it stays null on xlarge screens.
	 */
	private QuickAction quickAction;

	// Tablet ActionBar Buttons
	private ImageView settingsButton, refreshButton, currencyButton,
			logoutButton;
	private SegmentedControlButton todayBtn, thisWeekBtn, thisMonthBtn,
			thisYearBtn;

	// Phone ActionBar Buttons
	private ImageView menuButton, changeDurationButton;

	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private Facebook mFacebook;
	private String fbUserName, fbImgURL;
	private Bitmap fbUserImg;
	private AsyncFacebookRunner mAsyncRunner;
	private Handler mHandler;

	private static final int ID_REFRESH = 1;
	private static final int ID_SETTINGS = 2;
	private static final int ID_CURRENCY = 3;
	private static final int ID_LOGOUT = 4;

	/**
	 * Facebook permissions handed to the login button in initializeActionBar.
	 */
	String[] permissions = new String[] { "offline_access",
			"publish_stream", "user_photos", "publish_checkins",
			"photo_upload" };

	String[] actions = new String[] { "Bookmark", "Subscribe", "Share" };

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws; the
		// indeterminate progress it enables is hidden again in initializePageIndicator.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main);
		// Set Application Context
		mAppCtx = (Dashboard) getApplicationContext();
		// The layout list must be set before the action bar and pager are built, because doRefresh
		// and refreshData read it from the application object.
		mAppCtx.setLayoutList(DashboardHelper.getLayoutList(mAppCtx, null));
		mHandler = new Handler();

		// Initialize Facebook
		mFacebook = new Facebook(APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);

		SessionStore.restore(mFacebook, this);
		SessionEvents.addAuthListener(new SampleAuthListener());
		SessionEvents.addLogoutListener(new SampleLogoutListener());

		if (mFacebook.isSessionValid()) {
			// With a session restored from storage, the user's name and picture are fetched at
			// once instead of waiting for a new login.
			requestUserData();
		}

		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// Restrict to Portrait if it is a phone.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// The popup must exist before initializeActionBar, because the phone menu button's
			// click handler shows it.
			quickAction = new QuickAction(this, LinearLayout.VERTICAL);
			createPopupMenu();
		}

		initializeActionBar();
		initializePaging();

		// Initialize the ShakeEventListener
		mSensorListener = new ShakeEventListener();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			public void onShake() {
				doRefresh(DashboardHelper.refreshFromService, 0);
			}
		});
	}

	/**
	 * Refreshes all the data for every chart or a given chart
	 * 
	 * @param refreshSource
	 *            : 1 = database, 2 = service
	 * @param updateUI
	 *            : if true the UI is updated when no data came from service
	 * @param chartId
	 *            : the chart to be refreshed, all will be refreshed if 0
	 * @param refreshAlsoFromService
	 *            : passed on to the data helper
	 */
	public boolean refreshData(int refreshSource, boolean updateUI,
			int chartId, boolean refreshAlsoFromService) {
		// Becomes true if any chart's data came back with the service as its source; that case
		// skips the UI update below.
		boolean refreshedFromService = false;
		DashboardHelper helper = new DashboardHelper();
		if (mAppCtx.getLayoutList() != null) {
			LayoutInfo layout;
			// Remembers chart ids already fetched, so a chart that has several layouts is loaded
			// only once, e.g. layouts for charts 3, 5, 3 with chartId 0 load 3 and 5 once each,
			// and chartId 5 loads only 5.
			ArrayList<Integer> refreshedCharts = new ArrayList<Integer>();
			for (int j = 0; j < mAppCtx.getLayoutList().size(); j++) {
				layout = mAppCtx.getLayoutList().get(j);
				if ((chartId == 0 || chartId == layout.chartID)
						&& refreshedCharts.indexOf(layout.chartID) == -1) {
					refreshedCharts.add(layout.chartID);
					GraphDataInfo data = new GraphDataInfo();
					data.refreshSource = refreshSource;
					data.chartID = layout.chartID;
					// getData may change data.refreshSource, for example to the service source,
					// which is what the check below reads.
					data = helper.getData(this, mAppCtx, data,
							refreshAlsoFromService);
					if (!refreshedFromService
							&& data.refreshSource == DashboardHelper.refreshFromService)
						refreshedFromService = true;
				}
			}
			// When nothing went to the service, redraw now; when something did, the redraw is left
			// to onNetworkCallComplete, which runs once the comet pool is empty.
			if (updateUI && refreshSource != DashboardHelper.refreshFromService
					&& !refreshedFromService) {
				// Update the UI if data was not refreshed from service
				UpdateUITask task = new UpdateUITask();
				task.execute();
			}
			// Both branches return true, so callers cannot learn from the result whether anything
			// was refreshed.
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Refresh with refresh source and chartId
	 * 
	 * @param source
	 *            1: database, 2: service
	 * @param chartId
	 *            id of the chart to be refreshed, 0 for all
	 */
	public void doRefresh(int source, int chartId) {
		doRefresh(source, chartId, false);
	}

	/**
	 * Refresh with refresh source and chartId
	 * 
	 * @param source
	 *            1: database, 2: service
	 * @param chartId
	 *            id of the chart to be refreshed, 0 for all
	 * @param refreshAlsoFromService
	 *            indicates whether to refresh from service or not, used for
	 *            currency
	 */
	public void doRefresh(int source, int chartId, boolean refreshAlsoFromService) {
		// Refreshes the online flag on every request, so it reflects the network as it is now
		// rather than at startup.
		mAppCtx.setOnline(DashboardHelper.isOnline(mAppCtx));
		// A refresh is accepted only when none is running, the layout list is non-empty, and the
		// device is online or the source is not the service (2); e.g. offline with the database
		// source still goes ahead.
		if (!refreshing
				&& (mAppCtx.isOnline() || source != 2)
				&& mAppCtx.getLayoutList() != null
				&& mAppCtx.getLayoutList().size() > 0) {
			// Set here on the UI thread, so a second request before the task starts is turned away.
			// It is cleared in UpdateUITask.onPostExecute, on a timeout in onNetworkCallComplete,
			// or in onNetworkCallCancel.
			refreshing = true;
			mDialog = new ProgressDialog(MainScreen.this);
			mDialog.setMessage(getResources().getString(R.string.pleasewait));
			// Not cancelable, so the user cannot start another action while the refresh runs; it
			// is released by updateUI, a timeout or a cancel.
			mDialog.setCancelable(false);
			mDialog.show();
			// Do the actual
			DoRefreshTask refreshTask = new DoRefreshTask(MainScreen.this, source, chartId, refreshAlsoFromService);
			refreshTask.execute();
		} else if (!DashboardHelper.isOnline(mAppCtx)) {
			Toast.makeText(this, R.string.no_connection_error,
					Toast.LENGTH_SHORT).show();
			mAppCtx.setOnline(false);
		}
	}

	/**
	 * A Private Class to perform the refreshing, so it can be done in a
	 * background Thread
	 */
	private class DoRefreshTask extends AsyncTask<Void, Void, Boolean> {
		int rSource, rChart;
		boolean refreshAlsoFromService = false;

		public DoRefreshTask(MainScreen pListener, int source,
				int chartId, boolean useService) {
			rSource = source;
			rChart = chartId;
			refreshAlsoFromService = useService;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs refreshData off the UI thread with UI updates enabled; refreshData hands any
			// redraw to UpdateUITask, whose onPostExecute runs on the UI thread.
			return refreshData(rSource, true, rChart, refreshAlsoFromService);
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
		}
	}

	/**
	 * Downloads the image at the given url, null if it fails
	 * 
	 * @param url
	 * @return the decoded bitmap
	 */
	public static Bitmap getBitmap(String url) {
		// Any exception, whether a bad URL, an I/O failure or a connection error, is printed and
		// leaves bm null, so callers receive null.
		InputStream in = null;
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			in = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(in);
			// Decoding goes through FlushedInputStream so that skip calls made while decoding
			// advance the full requested distance.
			bm = BitmapFactory.decodeStream(new FlushedInputStream(in));
			bis.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null)
				httpclient.close();
		}
		return bm;
	}

	/**
	 * Wraps a stream so that skip keeps going until it has skipped the requested count or reached
	 * end of stream.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			long bytesSkipped = 0L;
			// Each pass asks the wrapped stream for the remainder; when it skips nothing, one byte
			// is read to tell a stall from end of stream, e.g. for n = 10 with skips of 4 and then
			// 0, one byte is read and the total becomes 5 before the loop retries.
			while (totalBytesSkipped < n) {
				bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					// FilterInputStream.read delegates to the wrapped stream, so this consumes
					// exactly one byte of the underlying data.
					int b = read();
					if (b < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	public class SampleAuthListener implements SessionEvents.AuthListener {

		/**
		 * A successful login shows a toast and then loads the profile name and picture into the
		 * action bar.
		 */
		public void onAuthSucceed() {
			Toast.makeText(MainScreen.this, R.string.fb_loggedin,
					Toast.LENGTH_SHORT).show();
			requestUserData();
		}

		public void onAuthFail(String error) {
			Toast.makeText(MainScreen.this, R.string.fb_loggedfailed,
					Toast.LENGTH_SHORT).show();
		}
	}

	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
			Toast.makeText(MainScreen.this, R.string.fb_loggedout,
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * Clears the cached profile so a later initializeActionBar, for example after a
		 * configuration change, does not show the old user.
		 */
		public void onLogoutFinish() {
			// Null out the name and the picture
			fbName.setVisibility(View.INVISIBLE);
			fbUserName = null;
			fbImgURL = null;
			fbUserImg = null;
		}
	}

	public void requestUserData() {
		Bundle params = new Bundle();
		// Limits the Graph API "me" request to the two fields that UserRequestListener reads.
		params.putString("fields", "name, picture");
		mAsyncRunner.request("me", params, new UserRequestListener());
	}

	public class UserRequestListener extends BaseRequestListener {

		/**
		 * Runs on the Facebook runner's thread, so the blocking picture download can happen here,
		 * and only the view updates are posted to the UI thread.
		 */
		public void onComplete(final String response, final Object state) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				// Expects the shape {"picture":{"data":{"url":...}},"name":...}; if any key is
				// missing a JSONException is printed and the views stay as they were.
				JSONObject dataObj = jsonObject.getJSONObject("picture")
						.getJSONObject("data");
				fbImgURL = dataObj.getString("url");
				fbUserName = jsonObject.getString("name");
				// The bitmap is downloaded before the post, so the runnable reads the finished
				// image; if the download failed it sets a null bitmap.
				fbUserImg = getBitmap(fbImgURL);
				// mHandler was created in onCreate on the UI thread, so this runnable runs there
				// and may touch views.
				mHandler.post(new Runnable() {
					public void run() {
						fbButton.setImageBitmap(fbUserImg);
						fbName.setVisibility(View.VISIBLE);
						fbName.setText(fbUserName);
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Populates the ActionBar with the custom view: the Facebook login and
	 * the tablet or phone buttons
	 */
	private void initializeActionBar() {
		// Inflated again on every call, so each call rebinds every button field to new views.
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar, null);
		// Initialize common items
		fbButton = (LoginButton) mCustomView.findViewById(R.id.fbButton);
		fbName = (TextView) mCustomView.findViewById(R.id.facebook_name);
		fbButton.init(this, mFacebook, permissions);
		// Shows the cached name and picture if a session exists; the picture is skipped when it
		// has not been downloaded yet.
		if (mFacebook.isSessionValid()) {
			fbName.setVisibility(View.VISIBLE);
			fbName.setText(fbUserName);
			if (fbUserImg != null)
				fbButton.setImageBitmap(fbUserImg);
			fbName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the name acts the same as tapping the login button.
					fbButton.callOnClick();
				}
			});
		} else {
			fbName.setVisibility(View.INVISIBLE);
			fbButton.setImageResource(R.drawable.facebook_logo);
		}

		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

			// get buttons
			refreshButton = (ImageView) mCustomView
					.findViewById(R.id.refreshButton);
			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					doRefresh(DashboardHelper.refreshFromService, 0);
				}
			});
			settingsButton = (ImageView) mCustomView
					.findViewById(R.id.settingsButton);
			settingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent myIntent = new Intent(mAppCtx, SettingsActivity.class);
					startActivityForResult(myIntent, 0);
				}
			});
			currencyButton = (ImageView) mCustomView
					.findViewById(R.id.currencyButton);
			// The view id is reused to hold the drawable currently shown: icon_tl means reporting
			// currency and icon_currency means local.
			currencyButton.setId(mAppCtx.getCurrency() == DashboardHelper.curReporting ? R.drawable.icon_tl : R.drawable.icon_currency);
			currencyButton.setImageResource(currencyButton.getId());
			currencyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reads the state from the view id and flips it, e.g. with icon_currency
					// showing, a tap shows icon_tl and switches to reporting currency, then
					// refreshes every chart from cache with refreshAlsoFromService set.
					if (view.getId() == R.drawable.icon_currency) {
						((ImageView) view).setImageResource(R.drawable.icon_tl);
						view.setId(R.drawable.icon_tl);
						mAppCtx.setCurrency(DashboardHelper.curReporting);
					} else {
						((ImageView) view)
								.setImageResource(R.drawable.icon_currency);
						view.setId(R.drawable.icon_currency);
						mAppCtx.setCurrency(DashboardHelper.curLocal);
					}
					doRefresh(DashboardHelper.refreshFromCache, 0, true);
				}
			});
			logoutButton = (ImageView) mCustomView
					.findViewById(R.id.logoutButton);
			logoutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					logout();
				}
			});
			todayBtn = (SegmentedControlButton) mCustomView
					.findViewById(R.id.segmentedControlButton1);
			thisWeekBtn = (SegmentedControlButton) mCustomView
					.findViewById(R.id.segmentedControlButton2);
			thisMonthBtn = (SegmentedControlButton) mCustomView
					.findViewById(R.id.segmentedControlButton3);
			thisYearBtn = (SegmentedControlButton) mCustomView
					.findViewById(R.id.segmentedControlButton4);
			// The stored duration is used as an index into the four segments, so it must be in
			// 0..3 or this throws.
			new SegmentedControlButton[] { todayBtn, thisWeekBtn, thisMonthBtn, thisYearBtn }[mAppCtx.getDuration()].setChecked(true);
			todayBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					thisWeekBtn.setChecked(false);
					thisMonthBtn.setChecked(false);
					thisYearBtn.setChecked(false);
					mAppCtx.setDuration(DashboardHelper.dToday);
					doRefresh(DashboardHelper.refreshFromDB, 0);
				}
			});
			thisWeekBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					todayBtn.setChecked(false);
					thisMonthBtn.setChecked(false);
					thisYearBtn.setChecked(false);
					mAppCtx.setDuration(DashboardHelper.dThisWeek);
					doRefresh(DashboardHelper.refreshFromDB, 0);
				}
			});
			thisMonthBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					thisWeekBtn.setChecked(false);
					todayBtn.setChecked(false);
					thisYearBtn.setChecked(false);
					mAppCtx.setDuration(DashboardHelper.dThisMonth);
					doRefresh(DashboardHelper.refreshFromDB, 0);
				}
			});
			thisYearBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					thisWeekBtn.setChecked(false);
					thisMonthBtn.setChecked(false);
					todayBtn.setChecked(false);
					mAppCtx.setDuration(DashboardHelper.dThisYear);
					doRefresh(DashboardHelper.refreshFromDB, 0);
				}
			});
		} else {

			menuButton = (ImageView) mCustomView.findViewById(R.id.menuButton);
			menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					quickAction.show(v);
				}
			});

			changeDurationButton = (ImageView) mCustomView
					.findViewById(R.id.btnChangeDuration);
			// Picks the icon by duration as an index, in the same order as the cycle below, so the
			// duration must be in 0..3.
			changeDurationButton.setImageResource(new int[] { R.drawable.icon_1g, R.drawable.icon_1h,
					R.drawable.icon_1a, R.drawable.icon_1y }[mAppCtx.getDuration()]);
			changeDurationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cycle day -> week -> month -> year -> day
					switch (mAppCtx.getDuration()) {
					case DashboardHelper.dToday:
						mAppCtx.setDuration(DashboardHelper.dThisWeek);
						changeDurationButton.setImageResource(R.drawable.icon_1h);
						break;
					case DashboardHelper.dThisWeek:
						mAppCtx.setDuration(DashboardHelper.dThisMonth);
						changeDurationButton.setImageResource(R.drawable.icon_1a);
						break;
					case DashboardHelper.dThisMonth:
						mAppCtx.setDuration(DashboardHelper.dThisYear);
						changeDurationButton.setImageResource(R.drawable.icon_1y);
						break;
					case DashboardHelper.dThisYear:
						mAppCtx.setDuration(DashboardHelper.dToday);
						changeDurationButton.setImageResource(R.drawable.icon_1g);
						break;
					// An unknown duration is left unchanged, but the database refresh below still
					// runs.
					default:
						break;
					}
					doRefresh(DashboardHelper.refreshFromDB, 0);
				}
			});

		}

		// Shows only the custom view, with no title, filling the bar and aligned right.
		getSupportActionBar().setCustomView(
				mCustomView,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
						ActionBar.LayoutParams.FILL_PARENT, Gravity.RIGHT));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	/**
	 * Handles PagerAdapters
	 */
	private void initializePaging() {
		/**
		 * Create the pager for the first time
		 */
		if (mPager == null) {
			FragmentManager fm = super.getSupportFragmentManager();
			List<Fragment> fragments = new Vector<Fragment>();
			// If we are on an xlarge tablet, we need 3 pages
			SummaryFragment activeFragment;
			// Extra-large screens get 3 summary pages, all others 5; each fragment is told its
			// index so it knows which part of the layout to show.
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				for (int i = 0; i < 3; i++) {
					activeFragment = (SummaryFragment) Fragment.instantiate(
							this, SummaryFragment.class.getName());
					activeFragment.setPageIndex(i);
					fragments.add(i, activeFragment);
				}
			} else {
				for (int i = 0; i < 5; i++) {
					activeFragment = (SummaryFragment) Fragment.instantiate(
							this, SummaryFragment.class.getName());
					activeFragment.setPageIndex(i);
					fragments.add(i, activeFragment);
				}
			}
			mAppCtx.setPagerAdapter(new PagerAdapter(this, fm, fragments));
			mPager = (ViewPager) super.findViewById(R.id.pager);
		}

		// The adapter is attached in the task's onPostExecute rather than here, so the pager is
		// set up on the UI thread after the current work finishes.
		setAdapterTask adapterTask = new setAdapterTask();
		adapterTask.execute();

	}

	private class setAdapterTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Restores the page the user last viewed, which is kept in the application object by
			// the page indicator's listener.
			mPager.setAdapter(mAppCtx.getPagerAdapter());
			mPager.setCurrentItem(mAppCtx.getActivePage());
			initializePageIndicator();
		}

	}

	private void initializePageIndicator() {
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// Turns off the spinner enabled in onCreate, since the pages are now in place.
		setSupportProgressBarIndeterminateVisibility(false);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Saves the selected page so a rebuild of the pager can return to it.
				mAppCtx.setActivePage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Updates the UI
	 */
	public void updateUI() {
		SummaryFragment activeFragment;

		if (mAppCtx.getLayoutList() != null) {
			for (int i = 0; i < mAppCtx.getPagerAdapter().getCount(); i++) {
				activeFragment = (SummaryFragment) mAppCtx.getPagerAdapter()
						.getItem(i);

				// only fragments whose view exists are refreshed
				if (activeFragment != null && activeFragment.getView() != null) {
					// Each cell id from getCells is looked up in the fragment's view, and the cell
					// is drawn with its page index i and cell index j.
					for (int j = 0; j < activeFragment.getCells().length; j++) {
						SummaryCell sCell = (SummaryCell) activeFragment
								.getView().findViewById(
										activeFragment.getCells()[j]);
						sCell.displayCell(i, j);
					}

				}
			}
		}
		// Has no null check, so it relies on doRefresh having created the dialog first.
		mDialog.dismiss();
	}

	/**
	 * Displays a toast
	 * 
	 * @param msg
	 */
	public void toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Registers again on every resume to pair with the unregister in onStop.
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * onStop, release the ShakeEventListener resources
	 */

	@Override
	protected void onStop() {

		// Stops the accelerometer while the screen is not visible, so shakes cannot start
		// refreshes in the background, and closes any open progress dialog.
		mSensorManager.unregisterListener(mSensorListener);
		if (mDialog != null)
			mDialog.dismiss();
		super.onStop();
	}

	/**
	 * What happens when all network calls are complete
	 */
	@Override
	public void onNetworkCallComplete(String callResult) {
		// Update UI if complete
		if (mAppCtx.getCometPool().size() == 0) {
			UpdateUITask task = new UpdateUITask();
			task.execute();

		} else if (callResult.equals(getResources().getString(
				R.string.timeout_error))) {
			// dismiss the dialog
			if (mDialog != null)
				mDialog.dismiss();
			refreshing = false;
			// Toast the error
			Toast.makeText(this, R.string.timeout_error, Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * Ends the current refresh without redrawing, so charts keep their previous values.
	 */
	public void onNetworkCallCancel() {
		mDialog.dismiss();
		refreshing = false;
	}

	private class UpdateUITask extends AsyncTask<Void, Void, Boolean> {
		public UpdateUITask() {
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			// Update the UI
			updateUI();
			// Cleared only after the redraw, so a refresh requested during updateUI is still
			// turned away.
			refreshing = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back asks for confirmation before finishing, and returns true so the default back
		// handling does not close the activity right away.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.quit)
					.setMessage(R.string.quit_confirm)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							}).setNegativeButton(R.string.no, null).show();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// create the action bar items according to the new configuration
		initializeActionBar();
		initializePaging();
	}

	/**
	 * Fills the phone popup with refresh, settings, currency and logout items, and sends taps to
	 * the same actions as the tablet buttons, using the ID_ constants.
	 */
	public void createPopupMenu() {
		// Phone ActionBar Buttons
		ActionItem actionRefresh = new ActionItem(ID_REFRESH, null, getResources()
				.getDrawable(R.drawable.icon_refresh));
		ActionItem actionSettings = new ActionItem(ID_SETTINGS, null, getResources()
				.getDrawable(R.drawable.icon_settings));
		ActionItem actionCurrency = new ActionItem(ID_CURRENCY, null, getResources()
				.getDrawable(R.drawable.icon_currency));
		ActionItem actionLogout = new ActionItem(ID_LOGOUT, null, getResources()
				.getDrawable(R.drawable.icon_logout));

		quickAction.addActionItem(actionRefresh);
		quickAction.addActionItem(actionSettings);
		quickAction.addActionItem(actionCurrency);
		quickAction.addActionItem(actionLogout);
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						ActionItem actionItem = quickAction.getActionItem(pos);

						if (actionId == ID_REFRESH) {
							doRefresh(DashboardHelper.refreshFromService, 0);
							// Only refresh closes the popup itself; the other items leave it to
							// the popup or the screen they open.
							quickAction.dismiss();

						} else if (actionId == ID_SETTINGS) {
							Intent myIntent = new Intent(mAppCtx,
									SettingsActivity.class);
							startActivityForResult(myIntent, 0);
						} else if (actionId == ID_CURRENCY) {
							// Flips the currency and sets the item's icon to match the new
							// currency, as the tablet button does, then refreshes from cache with
							// refreshAlsoFromService set.
							if (mAppCtx.getCurrency() == DashboardHelper.curReporting) {
								mAppCtx.setCurrency(DashboardHelper.curLocal);
								actionItem.setIcon(getResources().getDrawable(R.drawable.icon_currency));
								
							} else {
								mAppCtx.setCurrency(DashboardHelper.curReporting);
								actionItem.setIcon(getResources().getDrawable(R.drawable.icon_tl));
								
							}
							doRefresh(DashboardHelper.refreshFromCache, 0,
									true);
						} else if (actionId == ID_LOGOUT) {
							logout();
						}
					}
				});
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			public void onDismiss() {
			}
		});
	}

	/**
	 * Clears the session data in the application object before opening the login screen, and
	 * finishes so back does not return to the dashboard.
	 */
	public void logout() {
		mAppCtx.setGraphDataList(null);
		mAppCtx.setLayoutList(null);
		mAppCtx.setLoginResult(null);
		Intent myIntent = new Intent(getApplicationContext(), LoginView.class);
		startActivityForResult(myIntent, 0);
		finish();
	}

}
