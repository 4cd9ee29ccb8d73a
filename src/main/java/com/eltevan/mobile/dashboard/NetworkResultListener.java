/*
 * Callbacks through which network calls report completion, timeout or cancellation.
 */
package com.eltevan.mobile.dashboard;

public interface NetworkResultListener {
	public void onNetworkCallComplete(String callResult);
	public void onNetworkCallCancel();
}
