/*
 * Wraps a private URI field that is exposed read-only through getUrl.
 */
package fm.core;

import java.net.URI;

public class HttpRequest {

	private URI uri;
	
	public URI getUrl() {
		return uri;
	}
}
