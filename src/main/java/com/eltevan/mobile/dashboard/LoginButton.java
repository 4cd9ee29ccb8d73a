/*
 * Toggles the Facebook session from an image button. init wires in the activity, the Facebook
 * instance and the permissions; each click then either starts the authorisation dialog or an
 * asynchronous logout. A login is saved through SessionStore before SessionEvents tells the
 * listeners. A logout clears the store before the finish event is posted back to the thread that
 * called init. init must run before the first click, because the fields it sets are null until
 * then.
 */
package com.eltevan.mobile.dashboard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * The Facebook button: a click logs in when there is no valid session, otherwise logs out. The
 * results go out through SessionEvents; the image is left to the screen that holds the button.
 */
public class LoginButton extends ImageButton {

	private Facebook mFb;
	private Handler mHandler;
	private Activity mActivity;
	private String[] mPermissions;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(final Activity activity, final Facebook fb, final String[] permissions) {
		mActivity = activity;
		mFb = fb;
		mPermissions = permissions;
		// The handler is bound to the looper of the thread calling init, which must be the UI
		// thread for the logout event to arrive there.
		mHandler = new Handler();
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mFb.isSessionValid()) {
					// Listeners hear of the start at once, on the click's thread, before the
					// request goes out.
					SessionEvents.onLogoutBegin();
					new AsyncFacebookRunner(mFb).logout(getContext(), new LogoutRequestListener());
				} else {
					mFb.authorize(mActivity, mPermissions, new LoginDialogListener());
				}
			}
		});
	}

	private final class LoginDialogListener implements DialogListener {
		public void onComplete(Bundle values) {
			// Saved before the success event, so listeners that read the stored session find the
			// new token.
			SessionStore.save(mFb, getContext());
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}
	}

	/**
	 * The logout answers on a worker thread; listeners touch views, so they hear of it on the UI
	 * thread.
	 */
	private class LogoutRequestListener extends BaseRequestListener {
		public void onComplete(String response, final Object state) {
			// Cleared on the worker thread before posting, so the stored session is already gone
			// when onLogoutFinish runs.
			SessionStore.clear(getContext());
			mHandler.post(new Runnable() {
				public void run() {
					SessionEvents.onLogoutFinish();
				}
			});
		}
	}
}
