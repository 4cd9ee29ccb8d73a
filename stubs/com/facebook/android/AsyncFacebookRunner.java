// Stand-in for AsyncFacebookRunner of the old Facebook Android SDK: answers the requests of a
// signed-in session on a worker thread, from this machine. "me" gives the account's name and the
// URL of its placeholder picture (the PNG beside this file), "photos.upload" keeps the picture in
// a temporary file and gives its URL as src. Logout ends the session.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class AsyncFacebookRunner {

	private static final String USER_NAME = "Demo User";
	private static final File PICTURE = new File("stubs/com/facebook/android/picture.png");

	private final Facebook fb;

	/**
	 * Unlike the SDK's listener, there are no onIOException, onFileNotFoundException or
	 * onMalformedURLException callbacks; every failure reaches onFacebookError.
	 */
	public static interface RequestListener {
		void onComplete(String response, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(String graphPath, Bundle parameters, RequestListener listener) {
		request(graphPath, parameters, "GET", listener, null);
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			public void run() {
				String response;
				try {
					response = answer(graphPath, parameters, httpMethod);
				} catch (Exception e) {
					listener.onFacebookError(e instanceof FacebookError ? (FacebookError) e
							: new FacebookError(e.toString()), state);
					return;
				}
				listener.onComplete(response, state);
			}
		}.start();
	}

	/**
	 * The SDK's logout also clears cookies and asks the server to expire the session; here it only
	 * clears the token and answers "true".
	 */
	public void logout(Context context, final RequestListener listener) {
		new Thread() {
			public void run() {
				fb.setAccessToken(null);
				fb.setAccessExpires(0);
				listener.onComplete("true", null);
			}
		}.start();
	}

	private String answer(String graphPath, Bundle parameters, String httpMethod) throws Exception {
		String token = parameters.getString("access_token", fb.getAccessToken());
		if (!fb.isSessionValid() || !fb.getAccessToken().equals(token))
			throw new FacebookError("An active access token must be used");
		if ("me".equals(graphPath) && "GET".equals(httpMethod)) {
			return new JSONObject().put("name", USER_NAME).put("picture", new JSONObject().put("data",
					new JSONObject().put("url", PICTURE.getAbsoluteFile().toURI().toString()))).toString();
		}
		if (graphPath == null && "photos.upload".equals(parameters.getString("method"))
				&& "POST".equals(httpMethod)) {
			byte[] picture = parameters.getByteArray("picture");
			if (picture == null)
				throw new FacebookError("Requires upload file");
			File photo = File.createTempFile("photo", ".jpg");
			photo.deleteOnExit();
			FileOutputStream out = new FileOutputStream(photo);
			out.write(picture);
			out.close();
			return new JSONObject().put("src", photo.toURI().toString()).toString();
		}
		throw new FacebookError("Unknown method " + (graphPath != null ? graphPath : parameters.getString("method")));
	}
}
