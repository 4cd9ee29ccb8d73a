/*
 * Android service that, while the refreshInterval preference is positive, repeatedly broadcasts
 * BROADCAST_ACTION carrying the current time. A Handler posts one Runnable that broadcasts and
 * then reposts itself. Each start reschedules it, destruction cancels it, and bound clients reach
 * the instance through ServiceBinder.
 */
package com.eltevan.mobile.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.Date;

public class RefreshService extends Service {
 
  private static final String TAG = "RefreshService";
  public static final String BROADCAST_ACTION = "com.eltevan.mobile.services.displayevent";
  private final Handler handler = new Handler();
  Intent intent;
  int counter = 0;
  int refreshInterval = 0;
  private final IBinder mBinder = new ServiceBinder();
  
  
  public class ServiceBinder extends Binder {
	  public RefreshService getService() { 
	            return RefreshService.this;
	        }
	    }
  public RefreshService() {
  }
  
  @Override
  public void onCreate() {
	super.onCreate();
    intent = new Intent(BROADCAST_ACTION);
  }
  
  @Override
  public void onStart(Intent intent, int startId) {
	  SharedPreferences 
	    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    String refreshIntervalPref = prefs.getString("refreshInterval", "0");
	    // A non-numeric preference string throws NumberFormatException here.
	    int listValue = Integer.valueOf(refreshIntervalPref).intValue(); 
	    if(listValue > 0){
	    	// Converts minutes to milliseconds, so 5 gives 300000. The int product fits only for
	    	// values up to 35791.
	    	refreshInterval = listValue*60*1000;
	    	// Clearing any pending post first keeps repeated starts from running several timers. A
	    	// zero or negative value skips this block, so an earlier schedule keeps running.
	    	handler.removeCallbacks(sendUpdatesToUI);
	        handler.postDelayed(sendUpdatesToUI, refreshInterval); 
	    }
	  
  }
 
  private Runnable sendUpdatesToUI = new Runnable() {
	   public void run() {
	      broadcastRefresh();
	      handler.postDelayed(this, refreshInterval); 
	   }
	};
	  
  private void broadcastRefresh() {
    Date tm = new Date();
    intent.putExtra("time", tm.toLocaleString());
    sendBroadcast(intent);
  }
 
  
  @Override
  public IBinder onBind(Intent arg0) {
    return mBinder;
  }
  
  @Override
  public void onDestroy() {
	// Without this removal, the Handler would keep reposting the Runnable after the service ends.
	handler.removeCallbacks(sendUpdatesToUI);
    super.onDestroy();
  }
}
