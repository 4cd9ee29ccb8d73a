/*
 * Holds process-wide state shared by the app's screens for as long as the process lives: the
 * selected currency, duration and active page, demo-mode flags and credentials, the comet client
 * with its pool of requests keyed by string, cached layout and graph lists, the last login result
 * and a shared database helper. onCreate builds the database helper and onTerminate closes it, so
 * the helper exists only after the application has been created. Every other member is a plain
 * getter or setter over in-memory fields that nothing here saves, so their values last only as
 * long as the process.
 */
package com.eltevan.mobile.dashboard;

import android.app.Application;
import android.graphics.Bitmap;

import com.eltevan.mobile.services.CometRequest;
import com.eltevan.mobile.services.CometTimeoutHandler;
import com.eltevan.mobile.services.GraphDataInfo;
import com.eltevan.mobile.services.LayoutInfo;
import com.eltevan.mobile.services.LoginResult;

import fm.websync.core.Client;

import java.util.ArrayList;
import java.util.HashMap;

public class Dashboard extends Application {
	/**
	 * Currency and duration start at 0 until their setters run; neither setter checks the range of
	 * the value it stores.
	 */
	private int currency=0; 
	private int duration=0;  
	private int activePage=0;
	private PagerAdapter pagerAdapter;	
	/**
	 * Stays null until setCometClient is called, so callers must set it before they use the
	 * getter's result.
	 */
	private Client cometClient;
	private boolean demo=false;
	private String demoUser="ACME";
	private String demoPass="DEMO_PASSWORD_PLACEHOLDER";
	private String demoPin="DEMOPINPLACEHOLDER";	
	private CometTimeoutHandler timeoutHandler;
	private String demoURL="078YT87BH1ZRUA8ZB3OAOO3K93";
	private String demoFirmNr="33";	
	private Bitmap SummaryCellBackground;
	private static final String secret="SECRET_PLACEHOLDER";
	
	private  ArrayList<LayoutInfo> layoutList;
	private  ArrayList<GraphDataInfo> graphDataList;
	/**
	 * Created at construction, so getCometPool returns a usable map unless setCometPool is given
	 * null.
	 */
	private HashMap<String, CometRequest> cometPool=new HashMap<String, CometRequest>();
	
	private boolean online;	
	private LoginResult loginResult;
	private DashboardDBHelper appDbHelper;
	
	
	public boolean isDemo() {
		return demo;
	}
	public void setDemo(boolean demo) {
		this.demo = demo;
	}
	public String getSecret(){
		return secret;
	}
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public PagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}
	public void setPagerAdapter(PagerAdapter pagerAdapter) {
		this.pagerAdapter = pagerAdapter;
	}
	@Override
	public void onCreate(){
		super.onCreate();
		// Created here rather than in a field initializer because SQLiteOpenHelper needs a
		// Context, and the application is only ready to act as one once onCreate runs.
		appDbHelper=new DashboardDBHelper(this);
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android calls onTerminate only in emulated process environments, so on a device the
		// helper may stay open until the process ends.
		appDbHelper.close();
	}
	
	public int getCurrency() {
		return currency;
	}
	public void setCurrency(int currency)
	{
		this.currency = currency;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration)
	{
		 
		this.duration = duration;
	}	
	public String getDemoUser() {
		return demoUser;
	}
	public void setDemoUser(String demoUser) {
		this.demoUser = demoUser;
	}
	public String getDemoPass() {
		return demoPass;
	}
	public void setDemoPass(String demoPass) {
		this.demoPass = demoPass;
	}
	public String getDemoPin() {
		return demoPin;
	}
	public void setDemoPin(String demoPin) {
		this.demoPin = demoPin;
	}
	public String getDemoURL() {
		return demoURL;
	}
	public void setDemoURL(String demoURL) {
		this.demoURL = demoURL;
	}
	
	/**
	 * Created on first access and again after setLayoutList(null), so this getter never returns
	 * null and callers can add to it directly.
	 */
	public ArrayList<LayoutInfo> getLayoutList() {
		if(layoutList==null)
		{
			layoutList=new ArrayList<LayoutInfo>();
		}
		return layoutList;
	}
	public void setLayoutList(ArrayList<LayoutInfo> layoutList) {
		this.layoutList = layoutList;
	}
	/**
	 * Unlike getLayoutList there is no lazy creation, so this returns null until setGraphDataList
	 * has stored a list.
	 */
	public ArrayList<GraphDataInfo> getGraphDataList() {
		return graphDataList;
	}
	public void setGraphDataList(ArrayList<GraphDataInfo> graphDataList) {
		this.graphDataList = graphDataList;
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}
	public void setLoginResult(LoginResult loginResult) {
		this.loginResult = loginResult;
	}
	public int getActivePage() {
		return activePage;
	}
	public void setActivePage(int activePage) {
		this.activePage = activePage;
	}
	public Client getCometClient() {
		return cometClient;
	}
	public void setCometClient(Client cometClient) {
		this.cometClient = cometClient;
	}
	/**
	 * Returns the stored map itself, so entries a caller adds or removes are seen by every other
	 * user of the pool.
	 */
	public HashMap<String, CometRequest> getCometPool() {
		return cometPool;
	}
	public void setCometPool(HashMap<String, CometRequest> cometPool) {
		this.cometPool = cometPool;
	}
	public String getDemoFirmNr() {
		return demoFirmNr;
	}
	public void setDemoFirmNr(String demoFirmNr) {
		this.demoFirmNr = demoFirmNr;
	}
	/**
	 * Returns null if called before onCreate has run.
	 */
	public DashboardDBHelper getAppDbHelper()
	{
		return appDbHelper;
	}
	
	public CometTimeoutHandler getTimeoutHandler() {
		return timeoutHandler;
	}
	public void setTimeoutHandler(CometTimeoutHandler timeoutHandler) {
		this.timeoutHandler = timeoutHandler;
	}
	public Bitmap getSummaryCellBackground() {
		return SummaryCellBackground;
	}
	public void setSummaryCellBackground(Bitmap summaryCellBackground) {
		SummaryCellBackground = summaryCellBackground;
	}
	
	
}
