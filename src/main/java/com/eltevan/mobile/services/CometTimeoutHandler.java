/*
 * Posts a delayed message. If the client is still connected or requests are pending when it fires,
 * it delivers the timeout_error string to the listener's serviceResult.
 */
package com.eltevan.mobile.services;

import android.os.Handler;
import android.os.Message;

import com.eltevan.mobile.R;
import com.eltevan.mobile.dashboard.Dashboard;

import fm.websync.core.ClientState;

public class CometTimeoutHandler extends Handler
{
	Dashboard context;
	CometServiceListener listener;

	@Override
	public void handleMessage(Message msg) 
	{
		if (context.getCometClient().getState()==ClientState.Connected || context.getCometPool().size() >0)
			listener.serviceResult(context.getResources().getString(R.string.timeout_error));
	}
	
	public void start(Dashboard dashboard, CometServiceListener serviceListener,long timeout)
	{
		this.context=dashboard;
		this.listener=serviceListener;
		// Removing message 0 first keeps a single timer, and the services cancel it the same way
		// when a reply arrives.
		removeMessages(0);
		sendMessageDelayed(obtainMessage(0), timeout);
	}
}
