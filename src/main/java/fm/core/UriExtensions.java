/*
 * Builds URIs and reports parse failures as false, writing results into a Holder. It also
 * form-encodes strings as UTF-8 and returns null if encoding throws.
 */
package fm.core;

import java.net.URI;
import java.net.URLEncoder;

public class UriExtensions {

	/**
	 * The uriKind argument is not consulted; any string URI.create accepts succeeds.
	 */
	public static boolean tryCreate(String uriString, UriKind uriKind, Holder<URI> result) {
		try {
			result.setValue(URI.create(uriString));
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}
	
	public static boolean tryCreate(URI baseUri, String relativeUri, Holder<URI> result) {
		// A null base, or a failure while resolving, yields false and leaves the holder untouched.
		if (baseUri != null) {
			try {
				result.setValue(URI.create(baseUri.toString()).resolve(relativeUri));
				return true;
			}
			catch(Exception e) {
			}
		}
		return false;
	}

	public static String escapeDataString(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
	
}
