// Stand-in for the Facebook class of the old Facebook Android SDK: a local sign-in service that
// grants a session at once. Nothing leaves the machine.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

	private static final long SESSION_LENGTH = 60L * 24 * 60 * 60 * 1000;

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public static interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Grants a new session for the app and tells the listener. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		// The SDK shows a login dialog and hands over the token in the Bundle; this grants a
		// session at once and passes an empty Bundle.
		setAccessToken(appId + "|" + UUID.randomUUID());
		setAccessExpires(System.currentTimeMillis() + SESSION_LENGTH);
		listener.onComplete(new Bundle());
	}

	/** A token that has not expired (expiry 0 means it never does). */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}
}
