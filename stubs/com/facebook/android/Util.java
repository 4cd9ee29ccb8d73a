// Stand-in for Util of the old Facebook Android SDK: parsing the service's JSON answers.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/**
	 * Unlike the SDK's, which maps "true" and "false" answers and error fields, this only parses
	 * the JSON.
	 */
	public static JSONObject parseJson(String response) throws JSONException {
		return new JSONObject(response);
	}
}
