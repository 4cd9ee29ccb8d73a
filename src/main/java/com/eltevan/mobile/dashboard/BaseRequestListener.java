/*
 * Base for Facebook request listeners: Facebook errors are only written to the log under the
 * "Facebook" tag, and each subclass supplies its own completion handling.
 */
package com.eltevan.mobile.dashboard;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

/**
 * A Facebook request listener that logs errors; subclasses handle the response.
 */
public abstract class BaseRequestListener implements RequestListener {

	public void onFacebookError(FacebookError e, final Object state) {
		Log.e("Facebook", e.getMessage(), e);
	}
}
