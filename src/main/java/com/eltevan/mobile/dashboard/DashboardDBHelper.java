/*
 * Stores the dashboard's data in a local SQLite database with three tables: saved login rows,
 * layout rows that map a page and cell to a chart id, and cached graph data keyed by chart,
 * currency, duration, firm number and period number along with its refresh time. Before each
 * query, a public method calls getReadableDB or getWritableDB to make sure the shared appDb handle
 * is open in the mode it needs. addOrUpdateGraphData and updateLayout first look for a matching
 * row, then update it or insert a new one. A schema version change drops and rebuilds every table,
 * so all stored rows are lost.
 */
package com.eltevan.mobile.dashboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltevan.mobile.services.GraphDataInfo;
import com.eltevan.mobile.services.LayoutInfo;
import com.eltevan.mobile.services.LoginResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DashboardDBHelper extends SQLiteOpenHelper {
	static final String dbName = "dashboardDB";

	// Table Name
	static final String loginTable = "LOGIN_INFO";		
	static final String layoutTable="LAYOUT";
	static final String graphicDataTable="GRAPH_DATA";
	
	// Table columns LoginInfo
	static final String colID = "ID";
	static final String colName = "USER_NAME";
	static final String colPassword = "PASSWORD";
	static final String colFirmNo = "FIRMNO";
	static final String colPeriodNo = "PERIODNO";
	static final String colLCurrency = "LOCAL_CURRENCY";
	static final String colRCurrency = "REPORT_CURRENCY";
	static final String colURL = "URL";
	static final String colProduct = "PRODUCT";
	static final String colPin="PIN";
	
	static final String colLayoutPage="PAGE";
	static final String colLayoutCell="CELL";
	static final String colLayoutChartID="CHART_ID";
	/**
	 * Uses the same column name as colLayoutChartID, but in GRAPH_DATA rather than LAYOUT.
	 */
	static final String colgraphdChartID="CHART_ID";
	static final String colCurrency="CURRENCY";
	static final String colDuration="DURATION";
	static final String colData="DATA";
	static final String colRefreshDate="REFRESH_DATE";
	
	private SQLiteDatabase appDb;
	
	public DashboardDBHelper(Context context) {
		// Schema version 6; raising it makes SQLiteOpenHelper run onUpgrade on the next open,
		// which wipes all three tables.
		super(context, dbName, null, 6);		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Login table create query
		String CREATE_TABLE = "CREATE TABLE " + loginTable + " (" + colID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + colName + " TEXT, "
				+ colPassword + " TEXT, " + colFirmNo + " TEXT, "
				+ colPeriodNo + " TEXT, " + colLCurrency + " TEXT, "
				+ colRCurrency + " TEXT, " + colURL
				+ " TEXT NOT NULL, " + colProduct
				+ " INTEGER, " + colPin + " TEXT NOT NULL" 
				+ ");";

		// getLoginInfo reads this table by column position (ID at 0 through PIN at 9), so the
		// column order here must not change.
		db.execSQL(CREATE_TABLE);
		
		CREATE_TABLE = "CREATE TABLE " + layoutTable + " (" + colID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + colLayoutPage + " INTEGER, "
				+ colLayoutCell + " INTEGER, " + colLayoutChartID + " INTEGER" 
				+ ");";
		db.execSQL(CREATE_TABLE);
		
		// getGraphData reads DATA at index 4, REFRESH_DATE at 5, FIRMNO at 6 and PERIODNO at 7, so
		// these columns must keep this order.
		CREATE_TABLE = "CREATE TABLE " + graphicDataTable + " (" + colID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + colgraphdChartID + " INTEGER, "
				+ colCurrency + " INTEGER, " + colDuration + " INTEGER, "+colData+" TEXT, "+colRefreshDate+" TEXT,"+colFirmNo+" TEXT, "+ colPeriodNo + " TEXT" 
				+ ");";
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop exist table and create new
		db.execSQL("DROP TABLE IF EXISTS " + loginTable);
		// Both version numbers are ignored; every upgrade rebuilds from scratch instead of
		// migrating.
		db.execSQL("DROP TABLE IF EXISTS " + layoutTable);
		db.execSQL("DROP TABLE IF EXISTS " + graphicDataTable);
		onCreate(db);
	}
	
	public void getReadableDB(){
		try{
			// Replaces the handle when it is null, closed, or currently writable; on
			// SQLiteException the trace is printed and appDb keeps its previous value, which is
			// null if no open has ever succeeded.
			if (appDb == null || !appDb.isOpen() || !appDb.isReadOnly())
				appDb = getReadableDatabase();
		}catch(SQLiteException e)
		{
			e.printStackTrace();
		}
	}
	
	public void getWritableDB(){
		try{
			// Reopens when the handle is null, closed or read-only, and otherwise reuses the open
			// writable handle.
			if (appDb == null || !appDb.isOpen() || appDb.isReadOnly())
				appDb = getWritableDatabase();
		}catch(SQLiteException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Always inserts a new row without checking for an existing one, so repeated calls add more
	 * rows; checkLoginInfo reports how many there are.
	 */
	public void AddLogin(LoginResult loginResult)
	{
		getWritableDB();
		
		ContentValues cv = new ContentValues();
		cv.put(colName, loginResult.user);
		cv.put(colPassword, loginResult.password);
		cv.put(colFirmNo, loginResult.FirmNr);
		cv.put(colPeriodNo, loginResult.PeriodNr);
		cv.put(colLCurrency, loginResult.LocalCurrCode);
		cv.put(colRCurrency, loginResult.RepCurrCode);
		cv.put(colURL, loginResult.URL);
		cv.put(colProduct, loginResult.product);
		cv.put(colPin, loginResult.pin);
		appDb.insert(loginTable, null, cv);
	}
	
	public int checkLoginInfo()
	{
		getReadableDB();
		
		// The count covers every row, so 0 means no saved login and a value above 1 means several
		// saved rows.
		Cursor cur=appDb.rawQuery("Select * from "+loginTable, null);
		int loginCount=cur.getCount();
		cur.close();
		return loginCount;
	}
	
	/**
	 * Only the first row is read, and when the table is empty it returns a fresh LoginResult with
	 * default fields rather than null.
	 */
	public LoginResult getLoginInfo()
	{
		getReadableDB();
		
		LoginResult loginResult=new LoginResult();
		Cursor cur=appDb.rawQuery("Select * from "+loginTable, null);
		
		if(cur.moveToFirst())
		{
			loginResult.id=cur.getInt(0);
			loginResult.user=cur.getString(1);
			loginResult.password=cur.getString(2);
			loginResult.FirmNr=cur.getString(3);
			loginResult.PeriodNr=cur.getString(4);
			loginResult.LocalCurrCode=cur.getString(5);
			loginResult.RepCurrCode=cur.getString(6);
			loginResult.URL=cur.getString(7);
			loginResult.product=cur.getInt(8);
			loginResult.pin=cur.getString(9);
		}
		cur.close();
		return loginResult;
		
	}
	
	public int UpdateLogin(LoginResult loginResult)
	{
		getWritableDB();
		
		ContentValues cv = new ContentValues();
		cv.put(colName, loginResult.user);
		cv.put(colPassword, loginResult.password);
		cv.put(colFirmNo, loginResult.FirmNr);
		cv.put(colPeriodNo, loginResult.PeriodNr);
		cv.put(colLCurrency, loginResult.LocalCurrCode);
		cv.put(colRCurrency, loginResult.RepCurrCode);
		cv.put(colURL, loginResult.URL);
		cv.put(colProduct, loginResult.product);
		cv.put(colPin, loginResult.pin);
		
		// Matches by id and returns the number of rows changed, which is 0 when no row has
		// loginResult.id.
		return appDb.update(
				loginTable,
				cv,
				colID + "=?",
				new String[] { String.valueOf(loginResult.id) });
	}
	
	public void DeleteLogin(LoginResult loginResult)
	{
		getWritableDB();
		
		appDb.delete(
				loginTable,
				colID + "=?",
				new String[] { String.valueOf(loginResult.id) });
	}
	
	/**
	 * Deletes every layout row; a null where clause matches the whole table.
	 */
	public void emptyLayout()
	{
		getWritableDB();
		appDb.delete(
				layoutTable,
				null,
				null);
	}
	
	
	/**
	 * Keeps at most one row per page and cell from this method, for example updateLayout(1,2,7) on
	 * an empty table inserts (1,2,7), and a later updateLayout(1,2,9) changes only that row's
	 * chart id to 9.
	 */
	public void updateLayout(int page, int cell,int chartId)
	{
		getWritableDB();
		ContentValues cv = new ContentValues();
		cv.put(colLayoutChartID, chartId);
		
		String sql="SELECT "+colID+" FROM "+layoutTable+ " WHERE "+colLayoutPage+"="+page+" AND "+colLayoutCell+"="+cell;
		Cursor cur=appDb.rawQuery(sql, null);
		if(cur.moveToFirst())
		{
			appDb.update(
					layoutTable,
					cv,
					colID + "=?",
					new String[] { String.valueOf(cur.getInt(cur.getColumnIndex(colID))) });
		}
		else
		{
			cv.put(colLayoutPage, page);
			cv.put(colLayoutCell, cell);
			// Page and cell are only added on insert, because an update changes only the chart id
			// of the row already found.
			appDb.insert(layoutTable, colLayoutPage, cv);
		}
		
		cur.close();		 
	}
	
	public void removeLayout(int page, int cell)
	{
		getWritableDB();		
		
		// Deletes every row that matches both page and cell, so it also removes any duplicates
		// added by other means.
		appDb.delete(
				layoutTable,
				colLayoutPage + "=? AND "+colLayoutCell+ "=?",
				new String[] { String.valueOf(page), String.valueOf(cell)});
	}
	
	public int UpdateGraphData(GraphDataInfo graphData)
	{
		getWritableDB();
		
		ContentValues cv = new ContentValues();
		cv.put(colData, graphData.graphData);
		Calendar cal=Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		cv.put(colRefreshDate, sdf.format(cal.getTime()));		
		
		// Changes only DATA and REFRESH_DATE for rows matching all five key columns, and returns
		// the number of rows changed, which is 0 when no cached entry exists.
		return appDb.update(
				graphicDataTable,
				cv,
				colgraphdChartID + "=? AND "+colCurrency+"=? AND "+colDuration+"=? AND "+colFirmNo+"=? AND "+colPeriodNo+"=?",
				new String[] { String.valueOf(graphData.chartID) ,String.valueOf(graphData.currency), String.valueOf(graphData.duration),graphData.firmNr,graphData.periodNr});
	}
	
	public void AddGraphData(GraphDataInfo graphData)
	{
		getWritableDB();
				
		ContentValues cv = new ContentValues();
		cv.put(colgraphdChartID, graphData.chartID);
		cv.put(colCurrency, graphData.currency);
		cv.put(colDuration, graphData.duration);
		Calendar cal=Calendar.getInstance();
		// Fixed-width fields in the device's local time, so sorting the strings as text puts them
		// in time order.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		cv.put(colRefreshDate, sdf.format(cal.getTime()));		
		cv.put(colData, graphData.graphData);
		cv.put(colFirmNo, graphData.firmNr);
		cv.put(colPeriodNo, graphData.periodNr);
       
		appDb.insert(graphicDataTable,null,cv);
	}
	
	public GraphDataInfo getGraphData(int chartId, int currency, int duration, String firmno, String period)
	{
		GraphDataInfo graphData=null;
		getReadableDB();
		// Numeric keys are added to the SQL text directly, while firm and period are bound and
		// compared with LIKE, which matches ASCII letters case-insensitively and treats % or _ in
		// the value as wildcards.
		String sql="Select * from "+graphicDataTable+" WHERE "+colgraphdChartID+"="+chartId+" AND "+colCurrency+" = "+currency+" AND "+colDuration+" = "+duration+" AND "+colFirmNo+" LIKE ? AND "+colPeriodNo+" LIKE ?";
		// String.valueOf on a null String gives the text "null", so a null firm or period matches
		// stored text "null", not SQL NULL.
		Cursor cur=appDb.rawQuery(sql, new String[] { String.valueOf(firmno), String.valueOf(period) });
		
		if(cur.moveToFirst())
		{
			graphData=new GraphDataInfo();
			graphData.chartID=chartId;
			graphData.currency=currency;
			graphData.duration=duration;
			graphData.graphData=cur.getString(4);
			graphData.refreshDate=cur.getString(5);
			graphData.firmNr=cur.getString(6);
			graphData.periodNr=cur.getString(7);
		}
		cur.close();
		// Null when no row matches; if several rows match, only the first is returned.
		return graphData;
	}
	
	public void addOrUpdateGraphData(GraphDataInfo graphData)
	{
		GraphDataInfo dbGraphData=new GraphDataInfo();
		// The existence check uses the same five keys that UpdateGraphData matches on, so a second
		// call with equal keys updates the row instead of inserting another.
		dbGraphData=getGraphData(graphData.chartID, graphData.currency, graphData.duration, graphData.firmNr, graphData.periodNr);
		if(dbGraphData!=null)
		{
			UpdateGraphData(graphData);
		}
		else
		{
			AddGraphData(graphData);
		}
	}

	/**
	 * A null page returns every page's rows, ordered by page and then by cell.
	 */
	public ArrayList<LayoutInfo> getLayoutList(Integer page)
	{
		ArrayList<LayoutInfo> result=null;
		getReadableDB();
		
		String query="Select * from "+layoutTable;
		if(page!=null)
			query+=" WHERE "+colLayoutPage+"="+page;
		query+=" ORDER BY "+colLayoutPage+","+colLayoutCell;
		Cursor cur=appDb.rawQuery(query, null);
		
		cur.moveToFirst();
		// Handles an empty cursor, in which case the method returns null instead of an empty list,
		// so callers must check for null.
		if(!cur.isAfterLast())
		{
			result=new ArrayList<LayoutInfo>();
			do
			{
				LayoutInfo lay=new LayoutInfo();
				lay.layoutID=cur.getInt(cur.getColumnIndex(colID));
				lay.page=cur.getInt(cur.getColumnIndex(colLayoutPage));
				lay.cell=cur.getInt(cur.getColumnIndex(colLayoutCell));
				lay.chartID=cur.getInt(cur.getColumnIndex(colLayoutChartID));
				result.add(lay);
			}while(cur.moveToNext());
		}
		cur.close();
		return result;
	}

	/**
	 * Removes every cached graph row, whatever its firm, period or chart.
	 */
	public void deleteGraphdata() {
		getWritableDB();
		appDb.delete(
				graphicDataTable,
				null,
				null);
	}
	
}
