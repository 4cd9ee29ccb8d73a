/*
 * Shows the licence dialog over an activity and remembers acceptance as one boolean in the default
 * shared preferences. The activity must implement OnEulaAgreedTo, whose callback is how it learns
 * the user agreed.
 */
package com.eltevan.mobile.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eltevan.mobile.R;

/**
 * The licence agreement shown on the first start. Acceptance is kept in the default preferences,
 * so the dialog is shown only until the user accepts it.
 */
public class EulaForm {

	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

	public static interface OnEulaAgreedTo {
		void onEulaAgreedTo();
	}

	/**
	 * Shows the agreement if it was not accepted yet. Accept stores that and calls the activity's
	 * onEulaAgreedTo, refuse closes the activity.
	 * 
	 * @return the dialog shown, null once the agreement is accepted
	 */
	public static AlertDialog show(final Activity activity) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Checked on every call; once the flag is stored as true, no dialog is built.
		if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false))
			return null;

		// The dialog cannot be cancelled, so the back key cannot close it without a choice.
		return new AlertDialog.Builder(activity).setTitle(R.string.eula_title)
				.setMessage(R.string.eula_text).setCancelable(false)
				.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// commit writes synchronously, so the flag is stored before the callback
						// runs. An activity that does not implement OnEulaAgreedTo makes the cast
						// below throw ClassCastException.
						preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
						((OnEulaAgreedTo) activity).onEulaAgreedTo();
					}
				}).setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}
}
