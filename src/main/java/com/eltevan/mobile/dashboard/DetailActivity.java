/*
 * Shows one dashboard chart full-screen, with its top-N tables below it, for the chart whose
 * string resource id arrives in the CHARTID extra. Tapping a table row shows a non-cancelable wait
 * dialog and starts a background detail request. The JSON reply comes back through
 * onNetworkCallComplete and ShowPopupTask into showPopup, which builds either an item popup or an
 * account popup; account rows can open maps, phone, mail, web or Skype. A horizontal swipe
 * restarts the activity on the neighbouring chart. The options menu saves a screenshot and either
 * mails it or uploads it to Facebook. mDialog and pw are shared across these paths, and onStop
 * dismisses both.
 */
package com.eltevan.mobile.dashboard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.eltevan.mobile.R;
import com.eltevan.mobile.charting.ChartHelper;
import com.eltevan.mobile.charting.IBaseChart;
import com.eltevan.mobile.services.LDateTimeHelper;
import com.eltevan.mobile.services.MClsBankAccountsInfResult;
import com.eltevan.mobile.services.MClsCheckPNotesInfResult;
import com.eltevan.mobile.services.MClsDebtorsInfResult;
import com.eltevan.mobile.services.MClsInfDetailARPInfo;
import com.eltevan.mobile.services.MClsInfDetailBase;
import com.eltevan.mobile.services.MClsInfDetailItemInfo;
import com.eltevan.mobile.services.MClsInfDetailNameAndValue;
import com.eltevan.mobile.services.MClsInfDetailNameDateAndValue;
import com.eltevan.mobile.services.MClsInfDetailNameDateValueAndInt;
import com.eltevan.mobile.services.MClsInfDetailNameValueAndPercent;
import com.eltevan.mobile.services.MClsInventoryInfResult;
import com.eltevan.mobile.services.MClsPayeesInfResult;
import com.eltevan.mobile.services.MClsPurchaseOrdersInfResult;
import com.eltevan.mobile.services.MClsSafeDepositsInfResult;
import com.eltevan.mobile.services.MClsSalesInfResult;
import com.eltevan.mobile.services.MClsSalesOrdersInfResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.achartengine.GraphicalView;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends SherlockActivity implements NetworkResultListener,OnItemClickListener{

	/**
	 * These two values are passed to the list adapters as row types and compared with the lRecType
	 * read from the detail JSON in showPopup: 1 builds the item popup and 3 builds the account
	 * popup.
	 */
	private final int detailTypeItem = 1;
	private final int detailTypeArp = 3;
	
	/**
	 * GestureDetector reports distances in pixels and velocities in pixels per second; mOnGesture
	 * uses these three thresholds to tell a horizontal swipe from other touches.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		private GestureDetector mGesture;
	/**
	 * Holds a string resource id that serves both as the chart key passed to ChartHelper and as
	 * the title text; 0 or -1 makes updateUI do nothing.
	 */
	private int mChartID = 0;
	/**
	 * Created in onItemClick for each row tap. It is dismissed by ShowPopupTask after the popup
	 * shows, by the timeout branch of onNetworkCallComplete, or by onStop.
	 */
	private ProgressDialog mDialog;
	/**
	 * Each showPopup call replaces this popup; it is closed by popup_close_listener or onStop.
	 */
	private PopupWindow pw;
	/**
	 * Set on every menu selection and kept in a field because the Facebook confirmation callback
	 * reads it later to find the saved picture.
	 */
	private String fileName;
	private Facebook mFacebook;
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	   /**
	    * Created on the UI thread in onCreate, so runnables that SampleUploadListener posts
	    * through it run on that thread.
	    */
	   private Handler mHandler; 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which the switch below calls.
        requestWindowFeature((long) Window.FEATURE_ACTION_BAR);
        mGesture = new GestureDetector(getApplicationContext(),mOnGesture);
        // getExtras() is read without a null check, so every intent that starts this activity must
        // carry CHARTID.
        mChartID = getIntent().getExtras().getInt("CHARTID");
        
        // The bank account, debtor, safe deposit and payee charts fill one list (singlelist);
        // every other chart uses the layout with the left and right lists.
        switch (mChartID) {
		case R.string.chart_bankaccounts:
		case R.string.chart_debtors:
		case R.string.chart_safedeposits:
		case R.string.chart_payees:
			setContentView(R.layout.view_single_item_detail);
			break;
		default:
	        setContentView(R.layout.view_detailfragment);
			break;
		}
        
        // updateUI looks views up by id, so it must run after setContentView.
        updateUI();
         mFacebook = new Facebook(APP_ID);
         mHandler = new Handler();
         // Restores a stored Facebook session so the menu's isSessionValid check can pass without
         // a new login.
         SessionStore.restore(mFacebook, this);
    }
  
    
    /**
     * Builds the chart view, sets the title, fills the tables for the current chart, and then sets
     * what is visible for the screen size and orientation. It reads the Dashboard application
     * object both for the chart and for the selected period.
     */
    public void updateUI() 
    {
    	if (mChartID == 0 || mChartID == -1) return;
    	
    	ChartHelper helper = new ChartHelper();
    	// The cast requires the app's Application object to be a Dashboard; the same cast is used
    	// wherever that context is needed.
    	IBaseChart chart = helper.getChart((Dashboard)getApplicationContext(),this, mChartID);

    	if (chart!=null)
    	{
    		GraphicalView chartView = chart.execute(getApplicationContext(),false );
    		
    		if (chartView != null) {
    			LinearLayout chartLayout = (LinearLayout) findViewById(R.id.chart);
    			// Clearing the container first keeps a repeated call from stacking a second chart
    			// next to the old one.
    			chartLayout.removeAllViews();
    			chartLayout.addView(chartView);
    		}
    	}

    	// getDuration() is used as an index into the dataTypeList array, so it must stay within
    	// that array. With a chart name X and a period entry Y, the title becomes "X (Y)".
    	String periodTxt =getResources().getStringArray(R.array.dataTypeList)[((Dashboard)getApplicationContext()).getDuration()];
    	String formTitle = getString(mChartID) + " (" + periodTxt + ")";
    	
    	getSupportActionBar().setTitle(formTitle);

    	// The tables are filled only once the chart has loaded data. A chart without data keeps
    	// its chart area and title and leaves its lists empty.
    	if (chart != null && chart.getData()!=null)
    	{
    	// Each case pairs a label array with a column-id array of the same length. That length
    	// picks the row layout in displayList, and the last argument sets which popup a tapped row
    	// asks for. Each case casts getData() to the result type of that chart.
    	switch (mChartID) {
		case R.string.chart_bankaccounts:
			String[] columnLabels= new String[2];
			columnLabels[0] = getString(R.string.chartlabel_account);
			columnLabels[1] = getString(R.string.chartlabel_amount);

			// Row type 0 matches neither popup constant. A tap still sends a request when the
			// row's reference is positive, but showPopup builds no layout for an answer of another
			// type.
			displayList(R.id.listtitle_right, R.string.chart_top10account, R.id.singlelist, columnLabels, colsNameValue,((MClsBankAccountsInfResult)chart.getData()).TopNAccount,0);
			break;
		case R.string.chart_checkpnotes:
		case R.string.chart_companycheckpnotes:
			String[] leftColumnLabels =new String[3];
			
			leftColumnLabels[0] = getString(R.string.chartlabel_debtor);
			leftColumnLabels[1] = getString(R.string.chartlabel_duedate);
			leftColumnLabels[2] = getString(R.string.chartlabel_amount);

			String[] rightColumnLabels =new String[3];
			rightColumnLabels[0] = getString(R.string.chartlabel_debtor);
			rightColumnLabels[1] = getString(R.string.chartlabel_duedate);
			rightColumnLabels[2] = getString(R.string.chartlabel_amount);
			
			displayList(R.id.listtitle_left, R.string.chart_top5biggestchecks, R.id.list_left, leftColumnLabels, colsNameDateValue,((MClsCheckPNotesInfResult)chart.getData()).TopNCheckPNoteByAmount,0);
			displayList(R.id.listtitle_right, R.string.chart_top5nearestchecks, R.id.list_right, rightColumnLabels, colsNameDateValue,((MClsCheckPNotesInfResult)chart.getData()).TopNCheckPNoteByDueDate,0);
			break;
		case R.string.chart_debtors:
			columnLabels= new String[4];
			columnLabels[0] = getString(R.string.chartlabel_debtor);
			columnLabels[1] = getString(R.string.chartlabel_avgduedate);
			columnLabels[2] = getString(R.string.chartlabel_age);
			columnLabels[3] = getString(R.string.chartlabel_amount);

			displayList(R.id.listtitle_right, R.string.chart_top5debtors, R.id.singlelist, columnLabels, colsNameDateValueInt,((MClsDebtorsInfResult)chart.getData()).TopNDebtor,detailTypeArp);
			break;
		case R.string.chart_payees:
			columnLabels= new String[4];
			columnLabels[0] = getString(R.string.chartlabel_payee);
			columnLabels[1] = getString(R.string.chartlabel_avgduedate);
			columnLabels[2] = getString(R.string.chartlabel_age);
			columnLabels[3] = getString(R.string.chartlabel_amount);

			displayList(R.id.listtitle_right, R.string.chart_top5payees, R.id.singlelist, columnLabels, colsNameDateValueInt,((MClsPayeesInfResult)chart.getData()).TopNPayee,detailTypeArp);
			break;
		case R.string.chart_inventoryinfo:
			 leftColumnLabels =new String[3];
			
			leftColumnLabels[0] = getString(R.string.chartlabel_item);
			leftColumnLabels[1] = getString(R.string.chartlabel_amount);
			leftColumnLabels[2] = getString(R.string.chartlabel_percent);

			 rightColumnLabels =new String[2];
			rightColumnLabels[0] = getString(R.string.chartlabel_item);
			rightColumnLabels[1] = getString(R.string.chartlabel_quantity);
			
			displayList(R.id.listtitle_left, R.string.chart_top5valueditems, R.id.list_left, leftColumnLabels, colsNameValuePercent,((MClsInventoryInfResult)chart.getData()).TopNProduct,detailTypeItem);
			displayList(R.id.listtitle_right, R.string.chart_top5solditemlevel, R.id.list_right, rightColumnLabels, colsNameValue,((MClsInventoryInfResult)chart.getData()).TopNSellingProduct,detailTypeItem);
			break;
		case R.string.chart_purchaseorders:
			leftColumnLabels =new String[2];
			
			leftColumnLabels[0] = getString(R.string.chartlabel_item);
			leftColumnLabels[1] = getString(R.string.chartlabel_amount);

			rightColumnLabels =new String[3];
			rightColumnLabels[0] = getString(R.string.chartlabel_client);
			rightColumnLabels[1] = getString(R.string.chartlabel_amount);
			rightColumnLabels[2] = getString(R.string.chartlabel_percent);
			
			displayList(R.id.listtitle_left, R.string.chart_top5purchaseditems, R.id.list_left, leftColumnLabels, colsNameValue,((MClsPurchaseOrdersInfResult)chart.getData()).TopNProduct,detailTypeItem);
			displayList(R.id.listtitle_right, R.string.chart_top5vendors, R.id.list_right, rightColumnLabels, colsNameValuePercent,((MClsPurchaseOrdersInfResult)chart.getData()).TopNVendor,detailTypeArp);
			break;
		case R.string.chart_salesorders:
			 leftColumnLabels =new String[2];
			
			leftColumnLabels[0] = getString(R.string.chartlabel_item);
			leftColumnLabels[1] = getString(R.string.chartlabel_amount);

			 rightColumnLabels =new String[2];
			rightColumnLabels[0] = getString(R.string.chartlabel_client);
			rightColumnLabels[1] = getString(R.string.chartlabel_amount);
			
			displayList(R.id.listtitle_left, R.string.chart_top5ordereditems, R.id.list_left, leftColumnLabels, colsNameValue,((MClsSalesOrdersInfResult)chart.getData()).TopNProduct,detailTypeItem);
			displayList(R.id.listtitle_right, R.string.chart_top5orderingclients, R.id.list_right, rightColumnLabels, colsNameValue,((MClsSalesOrdersInfResult)chart.getData()).TopNCustomer,detailTypeArp);
			break;
		case R.string.chart_totalsales:
			 leftColumnLabels =new String[2];
			
			leftColumnLabels[0] = getString(R.string.chartlabel_item);
			leftColumnLabels[1] = getString(R.string.chartlabel_amount);

			 rightColumnLabels =new String[2];
			rightColumnLabels[0] = getString(R.string.chartlabel_client);
			rightColumnLabels[1] = getString(R.string.chartlabel_amount);
			
			displayList(R.id.listtitle_left, R.string.chart_top5solditems, R.id.list_left, leftColumnLabels, colsNameValue,((MClsSalesInfResult)chart.getData()).TopNProduct,detailTypeItem);
			displayList(R.id.listtitle_right, R.string.chart_top5clients, R.id.list_right, rightColumnLabels, colsNameValue,((MClsSalesInfResult)chart.getData()).TopNCustomer,detailTypeArp);
			break;
		case R.string.chart_safedeposits:
			 columnLabels =new String[2];
			
			columnLabels[0] = getString(R.string.chartlabel_account);
			columnLabels[1] = getString(R.string.chartlabel_amount);

			displayList(R.id.listtitle_right, R.string.chart_top10account, R.id.singlelist, columnLabels, colsNameValue,((MClsSafeDepositsInfResult)chart.getData()).SdDetails,0);
			break;
			
		default:
			break;
		}
    	}
		// Extra-large screens keep the layout exactly as inflated, with the chart and all tables
		// shown.
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE )
			return;
		// In portrait the chart is hidden so the tables get the screen.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			LinearLayout chartLayout = (LinearLayout) findViewById(R.id.chart);
			chartLayout.setVisibility(View.GONE);
			return;
		}
		// On a landscape screen that is not extra-large, the chart is shown while every table row
		// except row 0 and the single-item list are hidden.
		LinearLayout chartLayout = (LinearLayout) findViewById(R.id.chart);
		chartLayout.setVisibility(View.VISIBLE);
		TableLayout table = (TableLayout) findViewById(R.id.tableLayout1);
		for (int i= 1;i<table.getChildCount(); i++) {
			table.getChildAt(i).setVisibility(View.GONE);
			
		}
		// The null check is there because findViewById returns null when the inflated layout lacks
		// this id.
		LinearLayout lay =  (LinearLayout) findViewById(R.id.single_item_list);
		if (lay != null)
			lay.setVisibility(View.GONE);
    }
    
	/**
	 * Fills one titled list. The column-id count chooses the row layout: 4 gives the four-column
	 * row, 3 the three-column row, and any other count the default row. With null data the title
	 * is still set but the list gets no adapter and no click handling.
	 */
	public void displayList(int titleID,int titleText,int listID,String[] columnLabels,int[] columnNames, ArrayList listdata, int detailType)
	{
		int rowLayout = R.layout.view_detaillistrow;
		
		if (columnNames.length == 4)
			rowLayout = R.layout.view_detaillistrow4;
		else if (columnNames.length==3)
			rowLayout = R.layout.view_detaillistrow3;
		
		ListView list = (ListView) findViewById(listID);
		TextView title = (TextView) findViewById(titleID);
		title.setText(titleText);
		
		if (listdata!=null)
		{
			// The formatted rows and the raw listdata both go to the adapter; onItemClick reads
			// the raw element back through getOriginalData to get its reference.
			ArrayList<HashMap<String,String>> listDetailData = prepareDetailListData(listdata,columnLabels);
			DetailListAdapter listAdapter = new DetailListAdapter(getApplicationContext(), listDetailData, rowLayout, columnLabels, columnNames,listdata,detailType);
			list.setAdapter(listAdapter);
			list.setOnItemClickListener(this);
		}
	}
    
	/**
	 * Column view ids for the rows. Their lengths (2, 3, 4 and 3) must equal the lengths of the
	 * label arrays passed with them.
	 */
	private int[] colsNameValue={R.id.column0,R.id.column1};
	private int[] colsNameDateValue={R.id.column0,R.id.column1,R.id.column2};
	private int[] colsNameDateValueInt={R.id.column0,R.id.column1,R.id.column2,R.id.column3};
	private int[] colsNameValuePercent={R.id.column0,R.id.column1,R.id.column2};

	/**
	 * Thirteen row labels for the account popup. Index i here, index i of columnValues and
	 * columnImages in prepareArpLayout, and row position i in arpPopupActions all refer to the
	 * same field, so all four must be reordered together.
	 */
	int[] arpColumnLabels= {R.string.popup_arpname,R.string.popup_arpaddress,R.string.popup_arpdistrict,R.string.popup_arptown,R.string.popup_arpcity,R.string.popup_arpzip,
					    R.string.popup_arptel,R.string.popup_arpmobile,R.string.popup_arpemail,R.string.popup_arpweb,R.string.popup_arpskype,R.string.popup_arpfacebook,R.string.popup_arptwitter};
	
    /**
     * The class of the first element decides how every element is cast and formatted. Row 0 is a
     * header whose values are the labels themselves, so data rows start at index 1. Labels serve
     * as map keys, so two equal labels in one list would overwrite each other. A null or empty
     * list, or an element class not listed here, yields an empty result with no header.
     */
    public ArrayList<HashMap<String,String>> prepareDetailListData(ArrayList list,String[] columnLabels)
    {
    	ArrayList<HashMap<String,String>> listData = new ArrayList<HashMap<String,String>>();
    	// This first map becomes the header row; the loops below replace the reference with a
    	// fresh map for each element.
    	HashMap<String,String> map = new HashMap<String,String>();
    	if (list != null && list.size() > 0)
    	{
    		if (list.get(0) instanceof MClsInfDetailNameAndValue)
    		{
    			map.put(columnLabels[0],columnLabels[0]);
    			map.put(columnLabels[1],columnLabels[1]);
    			listData.add(map);

	    		for (int i=0;i<list.size();i++)
	    		{
	    			MClsInfDetailNameAndValue element = (MClsInfDetailNameAndValue) list.get(i);
	    			map = new HashMap<String,String>();
	    			map.put(columnLabels[0], element.lName);
	    			// Amounts pass through DashboardHelper.roundedDoubleString, so lValue must be
	    			// non-null for every element.
	    			map.put(columnLabels[1], DashboardHelper.roundedDoubleString(element.lValue.doubleValue()));
	    			listData.add(map);
	    		}
    		}
    		else if (list.get(0) instanceof MClsInfDetailNameValueAndPercent)
    		{
    			map.put(columnLabels[0], columnLabels[0]);
    			map.put(columnLabels[1], columnLabels[1]);
    			map.put(columnLabels[2], columnLabels[2]);
    			listData.add(map);
    			
	    		for (int i=0;i<list.size();i++)
	    		{
	    			MClsInfDetailNameValueAndPercent element = (MClsInfDetailNameValueAndPercent) list.get(i);
	    			map = new HashMap<String,String>();
	    			map.put(columnLabels[0], element.lName);
	    			map.put(columnLabels[1], DashboardHelper.roundedDoubleString(element.lValue.doubleValue()));
	    			map.put(columnLabels[2], DashboardHelper.roundedDoubleString(element.lPercent.doubleValue()));
	    			listData.add(map);
	    		}
    		}
    		else if (list.get(0) instanceof MClsInfDetailNameDateAndValue)
    		{
    			map.put(columnLabels[0], columnLabels[0]);
    			map.put(columnLabels[1], columnLabels[1]);
    			map.put(columnLabels[2], columnLabels[2]);
    			listData.add(map);

    			for (int i=0;i<list.size();i++)
	    		{
	    			MClsInfDetailNameDateAndValue element = (MClsInfDetailNameDateAndValue) list.get(i);
	    			map = new HashMap<String,String>();
	    			map.put(columnLabels[0], element.lName);

	    			// A missing date leaves the cell empty. Otherwise the date becomes a two-digit
	    			// day, a two-digit month and a four-digit year, separated by slashes.
	    			String dueDateStr = "";
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					
					if (element.lDate != null)
						dueDateStr = sdf.format(LDateTimeHelper.getCalendarFromLDateTime(element.lDate).getTime());
	    			
	    			map.put(columnLabels[1], dueDateStr);
	    			map.put(columnLabels[2], DashboardHelper.roundedDoubleString(element.lValue.doubleValue()));
	    			listData.add(map);
	    		}
    		}
    		else if (list.get(0) instanceof MClsInfDetailNameDateValueAndInt)
    		{
    			map.put(columnLabels[0], columnLabels[0]);
    			map.put(columnLabels[1], columnLabels[1]);
    			map.put(columnLabels[2], columnLabels[2]);
    			map.put(columnLabels[3], columnLabels[3]);
    			listData.add(map);

    			for (int i=0;i<list.size();i++)
	    		{
	    			MClsInfDetailNameDateValueAndInt element = (MClsInfDetailNameDateValueAndInt) list.get(i);
	    			map = new HashMap<String,String>();
	    			map.put(columnLabels[0], element.lName);

					String dueDateStr = "";
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					
					if (element.lDate != null)
						dueDateStr = sdf.format(LDateTimeHelper.getCalendarFromLDateTime(element.lDate).getTime());
					
	    			map.put(columnLabels[1], dueDateStr);
	    			// The integer column is written with String.valueOf, unrounded, while the
	    			// amount goes in the last column.
	    			map.put(columnLabels[2], String.valueOf(element.lInt));
	    			map.put(columnLabels[3], DashboardHelper.roundedDoubleString(element.lValue.doubleValue()));
	    			listData.add(map);
	    		}
    		}
    	}
    	return listData;
    }

	/**
	 * Position 0 is the header row from prepareDetailListData, so taps on it are ignored. Data row
	 * n maps to element n-1 of the original list. For example, position 3 reads element 2, and the
	 * size check keeps position-1 inside the list. Only a positive lRef starts a request.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0)
			return;
		
		int rowRef = 0;
		int rowType = 0;
		// Every list filled by displayList uses a DetailListAdapter, which makes this cast hold.
		DetailListAdapter listAdapter = (DetailListAdapter) ((ListView)parent).getAdapter();
		
    	if (listAdapter.getOriginalData().size() >= position)
    	{
    		MClsInfDetailBase element = (MClsInfDetailBase) (listAdapter.getOriginalData().get(position-1));
    		rowRef = element.lRef;
    		rowType = listAdapter.getRowType();
    	}
    		
		if (rowRef > 0) {
	    	mDialog = new ProgressDialog(this);
	    	mDialog.setMessage(this.getResources().getString(R.string.pleasewait));
	    	mDialog.setCancelable(false);
	    	mDialog.show();
			
			// The reference and row type go out with ChartHelper.cometDetailChartId. The reply
			// reaches this activity through onNetworkCallComplete, not through the task.
			DetailTask task = new DetailTask(this,ChartHelper.cometDetailChartId,rowRef,rowType);
			task.execute();
		}
	}

	/**
	 * Runs DashboardHelper.getDetailData off the UI thread with this activity as listener.
	 * doInBackground always returns true, and onPostExecute is empty, so the result only flows
	 * through the listener callback.
	 */
	private class DetailTask extends AsyncTask<Void, Void, Boolean> {

		NetworkResultListener listener;
		int chartId;
		int detailRef;
		int detailType;
		
		public DetailTask(NetworkResultListener listener,  int chartId,int detailRef,int detailType) {
			this.listener = listener;
			this.chartId = chartId;
			this.detailRef = detailRef;
			this.detailType = detailType;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			DashboardHelper helper = new DashboardHelper();

			helper.getDetailData(listener,(Dashboard)getApplicationContext(),chartId, detailRef, detailType);
			
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
		}
	}

	/**
	 * Parses the JSON a second time as item info and builds a three-row label/value list of code,
	 * name and type. lRecType 1 shows the item text and any other value shows the service text.
	 * The parsed item is kept as the list's tag.
	 */
	public View prepareItemLayout(String content)
	{
		View layout = getLayoutInflater().inflate(R.layout.view_popup_item, null);

        DashboardHelper helper = new DashboardHelper();
        MClsInfDetailItemInfo item = helper.fromJSon(content, MClsInfDetailItemInfo.class);
        
        // The image is optional. A null or empty Base64 string leaves the ImageView as inflated;
        // otherwise the decoded bytes become the bitmap.
        if (item.lImageBase64 != null && !item.lImageBase64.equals(""))
        {
			ByteArrayInputStream imageStream = new ByteArrayInputStream(Base64.decode(item.lImageBase64, Base64.DEFAULT));
			Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
			ImageView img = (ImageView) layout.findViewById(R.id.itemImage);
			img.setImageBitmap(bitmap);
        }
        
        int[] columnLabels={R.string.popup_itemcode,R.string.popup_itemname,R.string.popup_itemtype};
        
        String[] columnValues =new String[3];
        columnValues[0] = item.lCode;
        columnValues[1] = item.lName;
        columnValues[2] = getResources().getString( (item.lRecType == 1) ? R.string.popup_itemtypeitem :  R.string.popup_itemtypeservice);

        ListView list = (ListView) layout.findViewById(R.id.popuplist);
        ArrayList<HashMap<String,String>>  listData = new ArrayList<HashMap<String,String>>();
        
        for (int i=0; i<columnLabels.length; i++)
		{
        	HashMap<String,String> map = new HashMap<String,String>();
		    map.put("label", getResources().getString(columnLabels[i]));
		    map.put("value", columnValues[i]);
		    listData.add(map);
		}

		SimpleAdapter listAdapter = new SimpleAdapter(getApplicationContext(), listData, R.layout.view_popuplistrow, new String[]{"label","value"}, new int[] {R.id.popuplabel, R.id.popupvalue});
		list.setAdapter(listAdapter);
        list.setTag(item);
        
        return layout;
	}
	
	/**
	 * Attached to the root of each popup layout, so a tap anywhere on it that no child consumes
	 * closes the popup held in pw at that moment.
	 */
	public OnClickListener popup_close_listener = new OnClickListener() {
		public void onClick(View v) {
			// Dismiss the popup window
			pw.dismiss();
		}
	};
	
	/**
	 * Parses the JSON as account info and builds thirteen rows in arpColumnLabels order. The
	 * address row joins lAddress1 and lAddress2 with a space. Rows with a zero in columnImages get
	 * no icon; the others carry the drawable id as a string, which SimpleAdapter's image binding
	 * parses as a resource id. Tapping a row runs arpPopupActions.
	 */
	public View prepareArpLayout(String content)
	{
		View layout = getLayoutInflater().inflate(R.layout.view_popup_arp, null);

        DashboardHelper helper = new DashboardHelper();
        MClsInfDetailARPInfo arp = helper.fromJSon(content, MClsInfDetailARPInfo.class);

        
        String[] columnValues =new String[13];
        columnValues[0] = arp.lArpName;
        columnValues[1] = arp.lAddress1 + " "+ arp.lAddress2;
        columnValues[2] = arp.lDistrict;
        columnValues[3] = arp.lTown;
        columnValues[4] = arp.lCity;
        columnValues[5] = arp.lPostalCode;
        columnValues[6] = arp.lPhone;
        columnValues[7] = arp.lMobilePhone;
        columnValues[8] = arp.lEMail;
        columnValues[9] = arp.lWebUrl;
        columnValues[10] = arp.lSkypeId;
        columnValues[11] = arp.lFacebookUrl;
        columnValues[12] = arp.lTwitterUrl;

        int[] columnImages= new int[13];
        columnImages[1] = R.drawable.icon_popup_maps;
        columnImages[6] = R.drawable.icon_popup_addressbook;
        columnImages[8] = R.drawable.icon_popup_mail;
        columnImages[9] = R.drawable.icon_popup_browser;
        columnImages[10] = R.drawable.icon_popup_skype;
        columnImages[11] = R.drawable.icon_popup_facebook;
        columnImages[12] = R.drawable.icon_popup_twitter;
        
        ListView list = (ListView) layout.findViewById(R.id.popuplist);
        ArrayList<HashMap<String,String>>  listData = new ArrayList<HashMap<String,String>>();
        
        for (int i=0; i<arpColumnLabels.length; i++)
		{
        	HashMap<String,String> map = new HashMap<String,String>();
		    map.put("label", getResources().getString(arpColumnLabels[i]));
		    map.put("value", columnValues[i]);
		    
		    map.put("image", (columnImages[i]!=0) ? Integer.toString(columnImages[i]) : null);
		    listData.add(map);
		}

		SimpleAdapter listAdapter = new SimpleAdapter(getApplicationContext(), listData, R.layout.view_popup_arprow, new String[]{"label","value","image"}, new int[] {R.id.popuplabel, R.id.popupvalue,R.id.popupimage});
		list.setAdapter(listAdapter);
		// The click handler reads the account from the list's tag rather than capturing it, so
		// setTag below must stay.
		list.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MClsInfDetailARPInfo arp = (MClsInfDetailARPInfo) parent.getTag();
		    	arpPopupActions(arp,position);
			}});
        list.setTag(arp);
        
        return layout;
	}
	
	/**
	 * The tapped position is mapped through arpColumnLabels to choose an action. Name, district,
	 * town, city and postal code rows have no case and do nothing. The address, mail, web, Skype,
	 * Facebook and Twitter actions run only when their field is non-null and non-empty.
	 */
	public void arpPopupActions(MClsInfDetailARPInfo arp,int pos)
	{
		String data;
		Intent webIntent;
		
		switch (arpColumnLabels[pos]) {
		case R.string.popup_arpaddress:
			if (arp.lAddress1!= null && !arp.lAddress1.equals(""))
			{
				// The maps query joins address lines, city and country with spaces, and Uri.encode
				// escapes them for the q parameter.
				data = arp.lAddress1+" "+ arp.lAddress2+" "+arp.lCity+" "+arp.lCountry;
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q="+Uri.encode(data)));
				startActivity(browserIntent);				
			}
			break;

		case R.string.popup_arptel:
		case R.string.popup_arpmobile:
		    TelephonyManager telephonyManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		    // On a device without telephony the contact is added straight away. Otherwise a dialog
		    // offers a call (positive button, action 1) or adding the contact (negative button,
		    // action 0).
		    boolean noPhone = telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE;

		    if (noPhone) {
		    	searchAndAddContact(arp);
		    } else {
		    	new AlertDialog.Builder(this)
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .setTitle(R.string.phone_action)
		        .setMessage(R.string.action_confirm)
		        .setPositiveButton(R.string.call_phone, new PhoneActionListener(arp, 1))
		        .setNegativeButton(R.string.add_contact,new PhoneActionListener(arp, 0))
		        .show();
		    }
			break;
			
		case R.string.popup_arpemail:
			if (arp.lEMail != null && !arp.lEMail.equals(""))
			{
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				// The chooser lets the user pick any app that accepts ACTION_SEND with this type,
				// with the address given in EXTRA_EMAIL.
				emailIntent.setType("plain/text");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {arp.lEMail});
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
			break;
			
		case R.string.popup_arpweb:
			if (arp.lWebUrl != null && !arp.lWebUrl.equals(""))
			{
				webIntent = new Intent(Intent.ACTION_VIEW, webUri(arp.lWebUrl));
				startActivity(webIntent);
			}
			break;
			
		case R.string.popup_arpskype:
			if (arp.lSkypeId!=null && !arp.lSkypeId.equals(""))
			{
				// The URI takes the form skype:<id>?call. A failure to start it, such as no app
				// handling that scheme, becomes a short toast.
				try {
				     Intent skypeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("skype:"+arp.lSkypeId+"?call"));
	
				     startActivity(skypeIntent);
				} catch (Exception e) {
					Toast.makeText(this, "Skype call failed", Toast.LENGTH_SHORT).show();
				}
			}
			break;
			
		case R.string.popup_arpfacebook:
			if (arp.lFacebookUrl!=null && !arp.lFacebookUrl.equals(""))
			{
				webIntent = new Intent(Intent.ACTION_VIEW, webUri(arp.lFacebookUrl));
				startActivity(webIntent);
			}
			break;
			
		case R.string.popup_arptwitter:
			if (arp.lTwitterUrl!=null && !arp.lTwitterUrl.equals(""))
			{
				webIntent = new Intent(Intent.ACTION_VIEW, webUri(arp.lTwitterUrl));
				startActivity(webIntent);
			}
			break;
		default:
			break;
		}
	}
	
	/** A web address that the server gives without a scheme opens as http. */
	private static Uri webUri(String address) {
		return Uri.parse(address.contains("://") ? address : "http://" + address);
	}

	/**
	 * Carries the account and chosen action into the dialog click. Action 0 adds the contact; any
	 * other value calls lMobilePhone.
	 */
	private class PhoneActionListener implements DialogInterface.OnClickListener {

		MClsInfDetailARPInfo arp;
		int action;
		public PhoneActionListener(MClsInfDetailARPInfo arp,int action) {
			this.arp = arp;
			this.action = action;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (action == 0)
				searchAndAddContact(this.arp);
			else 
				callPhone(arp.lMobilePhone);
		}
	}
		
	/**
	 * Searches contacts by phone number first and then by name; the resource ids tell
	 * ContactsHelper which field to match. A match only shows a toast. Otherwise the contact is
	 * added, and the success toast appears only when addContact returns true.
	 */
	public void searchAndAddContact(MClsInfDetailARPInfo arp)
	{
		String[] existingContact=null;
		existingContact = ContactsHelper.findContact(getContentResolver(),R.string.popup_arptel,arp.lPhone);
    	if (existingContact == null)
    		existingContact=  ContactsHelper.findContact(getContentResolver(),R.string.popup_arpname,arp.lArpName);
    	
    	if (existingContact != null)
    	{
    		Toast.makeText(this, R.string.contact_exists, Toast.LENGTH_SHORT).show();
    	}
    	else 
    	{
    		if (ContactsHelper.addContact(getContentResolver(),arp.lArpName,arp.lPhone,arp.lMobilePhone))
    			Toast.makeText(this, R.string.contact_added, Toast.LENGTH_SHORT).show();
    	}
	}
	
	/**
	 * ACTION_CALL dials at once, without a dialer screen. When no activity can handle it, nothing
	 * happens.
	 */
	public void callPhone(String number)
	{
		try {
		     Intent callIntent = new Intent(Intent.ACTION_CALL);
		     callIntent.setData(Uri.parse("tel:"+number));
		     startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {

		}
	}
	
	/**
	 * Reads only the base fields first to learn lRecType, then parses the same JSON again into the
	 * full type inside prepareItemLayout or prepareArpLayout. Any exception during parsing or
	 * popup setup is printed and no popup is shown.
	 */
	public void showPopup(String jsonContent)
	{
		try {
			View layout = null;
	        DashboardHelper helper = new DashboardHelper();
	        MClsInfDetailBase detailData = helper.fromJSon(jsonContent, MClsInfDetailBase.class);
	        
	        switch (detailData.lRecType) {
			case detailTypeItem:
				layout = prepareItemLayout(jsonContent);
				pw = new PopupWindow(layout,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				pw.setOutsideTouchable(true);
				break;
			case detailTypeArp:
				layout = prepareArpLayout(jsonContent);
				pw = new PopupWindow(layout,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				pw.setOutsideTouchable(true);
				break;

			default:
				break;
			}
			
			// A PopupWindow dismisses on outside touches only when it has a background drawable,
			// so an empty BitmapDrawable is set.
			pw.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources()));
			if (layout != null)
			{
				pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
				layout.setOnClickListener(popup_close_listener);
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	
	/**
	 * doInBackground does nothing. The task exists so that showPopup and the dialog dismissal run
	 * in onPostExecute on the UI thread, whatever thread delivered the network result.
	 */
	private class ShowPopupTask extends AsyncTask<Void, Void, Boolean> {

		private String mContent;

		public ShowPopupTask(String content) {
			mContent = content;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// A screen that is closing shows no popup
			if (isFinishing())
			{
				return;
			}
			
			showPopup(mContent);
			// Dismissed only after the popup is shown. On the finishing path above, the dialog is
			// left for onStop to dismiss.
			mDialog.dismiss();
		}
	}

	/**
	 * A result starting with "{" is taken as a JSON detail record. A result equal to the localized
	 * timeout text closes the wait dialog and shows that text. null is ignored.
	 */
	@Override
	public void onNetworkCallComplete(String result) {
		if (result!=null)
		{
			if (result.startsWith("{"))
			{
			    ShowPopupTask task =new ShowPopupTask(result);
			    task.execute();
			}
			else if (result.equals(this.getResources().getString(R.string.timeout_error)))
			{
				if (mDialog!=null)
					mDialog.dismiss();

				Toast.makeText(this, R.string.timeout_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onNetworkCallCancel() {
	}

	
	/**
	 * Every touch goes to the views first and then to the gesture detector, so a swipe is still
	 * seen over a list or chart that consumes the touch. The event counts as handled if either one
	 * handled it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		   boolean handled = super.dispatchTouchEvent(ev);
		   handled |= mGesture.onTouchEvent(ev);
		   return handled;
	}

	/**
	 * Finds the current chart in the Dashboard layout order and steps back on a rightward fling
	 * (positive velocityX) and forward otherwise, wrapping at both ends. With five charts, a
	 * forward step from index 4 gives 5 and wraps to 0. A chart missing from the list has index
	 * -1: forward gives 0, and back gives -2, which wraps to index 4.
	 */
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		ArrayList<Integer> chartList = DashboardHelper.getLayoutArray((Dashboard)getApplicationContext(), true);
		int chartPos = chartList.indexOf(new Integer(mChartID));
		chartPos += (velocityX>0) ? -1 : 1;

		if (chartPos == chartList.size()) 
		{
			chartPos = 0;
		}
		else if (chartPos<0)
		{
			chartPos = chartList.size()-1;
		}

		// The same intent is restarted with a new CHARTID, and finish() keeps swipes from stacking
		// activities on the back stack.
		Intent detail = getIntent();
		detail.putExtra("CHARTID",chartList.get(chartPos).intValue());
		this.startActivity(detail);
		finish();
		return true;
	}

	/**
	 * A gesture counts only if it drifts at most 250 px vertically, travels over 120 px
	 * horizontally, and moves faster than 200 px/s horizontally. The second branch swaps the two
	 * events, but onFling uses only velocityX, so direction still comes from the velocity sign.
	 * Any exception makes the gesture go unhandled.
	 */
	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener(){
	        public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY){
                 boolean result = false;
                     try {
                             if(Math.abs(e1.getY()-e2.getY())>SWIPE_MAX_OFF_PATH){
                                     result = false;
                             }
                             else if(e1.getX()-e2.getX()>SWIPE_MIN_DISTANCE && Math.abs(velocityX)>SWIPE_THRESHOLD_VELOCITY){
                                     result = DetailActivity.this.onFling(e1, e2, velocityX, velocityY);
                             }
                             else if(e2.getX()-e1.getX()>SWIPE_MIN_DISTANCE && Math.abs(velocityX)>SWIPE_THRESHOLD_VELOCITY){
                                     result = DetailActivity.this.onFling(e2, e1, velocityX, velocityY);                                 
                             }
                     }
                     catch(Exception e){ }
                     
                     return result;
             }
     };
     
     
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Ids 99 (mail) and 88 (Facebook) are the ones matched in onOptionsItemSelected.
			menu.add(0, 99, 0, "E-Mail").setIcon(R.drawable.icon_mail);
			menu.add(0, 88, 0, "Facebook").setIcon(R.drawable.facebook_icon_small);

			return true;
		}

		
		@Override
		public boolean onPrepareOptionsMenu(Menu menu){
			return true;
		}
			

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    boolean result = false;
		    
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		    // java.sql.Date extends java.util.Date, so SimpleDateFormat formats it as a full
		    // timestamp.
		    fileName = sdf.format(new Date(System.currentTimeMillis()));  
			switch (item.getItemId()) {

			case 99:
				result = true;
				try {
					savePhoto(fileName);
				} catch (IOException e) {
					e.printStackTrace();
					// No picture was saved, so none is mailed
					break;
				}
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
				emailIntent.setType("image/png");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Acme Dashboard"); 
		        String path = Environment.getExternalStorageDirectory().toString();
				emailIntent .putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://"+path+"/" + fileName + ".png"));
				DetailActivity.this.startActivity(Intent.createChooser(emailIntent , "Mail"));
				break;
				
			case 88:
				result= true;
				try {
					savePhoto(fileName);
				} catch (IOException e1) {
					e1.printStackTrace(); 
					break;
				}
				
				if (mFacebook.isSessionValid())
				{
					new AlertDialog.Builder(this).setTitle(R.string.fb_photo_upload)
							.setMessage(R.string.fb_upload_confirm).setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									if (whichButton == DialogInterface.BUTTON_POSITIVE)
										postImageonWall(fileName);
								}
							}).setNegativeButton(android.R.string.no, null).show();
				}
				else {
					Toast.makeText(this, R.string.fb_login_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			return result;
		}
		
		/**
		 * Captures the whole window through the root view's drawing cache and writes it as
		 * <fileName>.png in the external storage root. A copy is then inserted into the MediaStore
		 * image collection. PNG is lossless, so the quality value 85 has no effect.
		 */
		public void savePhoto(String fileName) throws IOException 
		{
			View view = findViewById(android.R.id.content).getRootView();
		    view.setDrawingCacheEnabled(true);
		    view.buildDrawingCache(true);
		    Bitmap b = view.getDrawingCache(true);
		
		    String path = Environment.getExternalStorageDirectory().toString();
		    OutputStream fOut = null;

		    try {
		        File file = new File(path, fileName + ".png");
		        fOut = new FileOutputStream(file);
		
		        b.compress(Bitmap.CompressFormat.PNG, 85, fOut);
		        fOut.flush();
		        fOut.close();
	
		        view.setDrawingCacheEnabled(false);
		        
		        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(),
		                    file.getName(), file.getName());
		    } catch (IOException e) {
		        // The caller must know that no picture was saved
		        throw e;
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}

		
		/**
		 * Reads back the PNG that savePhoto wrote, re-encodes it as JPEG at quality 100, and sends
		 * it with the access token as a photos.upload POST. AsyncFacebookRunner delivers the reply
		 * to SampleUploadListener.
		 */
		public void postImageonWall(String fileName){
		         String path = Environment.getExternalStorageDirectory().toString();
		         Bitmap bi = BitmapFactory.decodeFile( path + "/" + fileName + ".png");
		         ByteArrayOutputStream baos = new ByteArrayOutputStream();
		         bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		         byte[] data = baos.toByteArray();
		         Bundle params = new Bundle();
		         params.putString("access_token", mFacebook.getAccessToken());
		         params.putString("method", "photos.upload");
		         params.putByteArray("picture", data);
		 
		         AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		         mAsyncRunner.request( null,params, "POST",new SampleUploadListener(), null);
		 
		}
		
		/**
		 * A reply counts as success only when it parses as JSON and has a "src" entry; then a
		 * toast is posted through mHandler. Parse errors and Facebook errors end silently.
		 */
		public class SampleUploadListener extends BaseRequestListener {
		 
		    public void onComplete(final String response, final Object state) {

		        JSONObject uploadResponse;
		           try {
		                   uploadResponse = Util.parseJson(response);
		                   // Throws if the upload response has no "src" entry
		                   uploadResponse.getString("src");
		                   mHandler.post(new Runnable() {
		                       public void run() {
		                           Toast.makeText(getApplicationContext(), R.string.fb_photo_send, Toast.LENGTH_SHORT).show();
		                       }
		                   });
		           } catch (JSONException e) {
		           } catch (FacebookError e) {
		           }
		    }
		 
		    @Override
		    public void onFacebookError(FacebookError error, final Object state) {

		    }
		}

		/**
		 * Dismisses the wait dialog and popup so neither stays attached to a window that is no
		 * longer shown.
		 */
		@Override
		protected void onStop() {
			if (mDialog!=null)
				mDialog.dismiss();
			if (pw != null)
				pw.dismiss();
			super.onStop();
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
		    super.onConfigurationChanged(newConfig);
		}
}
