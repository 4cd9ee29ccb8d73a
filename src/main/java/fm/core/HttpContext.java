/*
 * Both accessors return null, so no context or request is ever produced here.
 */
package fm.core;

public class HttpContext {

	public static HttpContext getCurrent() {
		return null;
	}
	
	public static HttpRequest getRequest() {
		return null;
	}
	
}
