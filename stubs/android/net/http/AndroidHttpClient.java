// Stand-in for android.net.http.AndroidHttpClient, which API 23 removed: the app only keeps a
// field of this type and closes it when set.
package android.net.http;

public final class AndroidHttpClient {

	/**
	 * Does nothing here, unlike Android's, whose close releases the client's connections.
	 */
	public void close() {
	}
}
