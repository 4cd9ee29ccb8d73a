/*
 * Static hub for session events: LoginButton calls the on methods, which forward each event to
 * every registered listener in registration order, on the caller's thread.
 */
package com.eltevan.mobile.dashboard;

import java.util.LinkedList;

/**
 * Tells the registered listeners about Facebook logins and logouts.
 */
public class SessionEvents {

	/**
	 * Never emptied, because there is no remove method. A listener added twice is called twice,
	 * and every listener stays reachable for the life of the process.
	 */
	private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public static interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public static interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners)
			listener.onAuthSucceed();
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners)
			listener.onAuthFail(error);
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : mLogoutListeners)
			listener.onLogoutBegin();
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : mLogoutListeners)
			listener.onLogoutFinish();
	}
}
