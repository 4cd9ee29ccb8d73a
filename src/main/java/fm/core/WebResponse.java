/*
 * Holds a private Stream returned by getResponseStream.
 */
package fm.core;

public class WebResponse {

	private Stream responseStream;
	
	public Stream getResponseStream() {
		return responseStream;
	}
}
