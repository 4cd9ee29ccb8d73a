// Stand-in for FacebookError of the old Facebook Android SDK: an unchecked error of the sign-in
// service.
package com.facebook.android;

/**
 * Lacks the SDK's error type and error code.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
