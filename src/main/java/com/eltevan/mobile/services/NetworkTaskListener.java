/*
 * Callbacks for background network calls. The destination argument identifies which request
 * finished, for example a string resource id.
 */
package com.eltevan.mobile.services;

public interface NetworkTaskListener {
	public void onNetworkCallComplete(String result, int destination);
	public void onNetworkCallCancel();
}
