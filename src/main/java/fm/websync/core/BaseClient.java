/*
 * Holds the connection settings shared by clients and supplies static helpers for building request
 * URLs. The constructor copies a BaseClientArgs and fills in defaults for an unset request URL,
 * timeout, domain or transfer. It then passes the domain through sanitizeDomainName so the stored
 * value carries a scheme. Per-call choices such as synchronous mode are resolved against these
 * stored defaults by checkSynchronous. absolutizeUrl and the addQueryToUrl overloads build the
 * addresses that requests use.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.Holder;
import fm.core.HttpContext;
import fm.core.NullableBoolean;
import fm.core.NumberFormatInfo;
import fm.core.StringComparison;
import fm.core.StringExtensions;
import fm.core.UriExtensions;
import fm.core.UriKind;

import java.net.URI;
import java.net.URISyntaxException;

public abstract class BaseClient {
	private static String invalidResponseMessage =
	      "Invalid response received from server.";

	private String requestUrl;
	private Integer requestTimeout = 0;
	private String domainName;
	private Integer retries = 0;
	private NullableBoolean synchronous = new NullableBoolean();
	private SingleCallback<RequestCreatedArgs> onRequestCreated;
	private HttpTransfer httpTransfer;

	private String source;

	protected BaseClient(BaseClientArgs args) {
		setRequestUrl(
		      args.getRequestUrl() != null ? args.getRequestUrl() : "http://v3.websync.fm/request.ashx");
		setRequestTimeout(
		      args.getRequestTimeout().intValue() > 0 ? args.getRequestTimeout().intValue() : 15000);
		setDomainName(
		      sanitizeDomainName(args.getDomainName() != null ? args.getDomainName() : "localhost"));
		setRetries(args.getRetries());
		setSynchronous(args.getSynchronous());
		setOnRequestCreated(args.getOnRequestCreated());
		setHttpTransfer(args.getHttpTransfer() != null ? args.getHttpTransfer()
		      : new HttpWebRequestTransfer());
		setSource(args.getSource());
	}

	/**
	 * Tries the string as an absolute URI first. Otherwise it resolves the string against the
	 * current HTTP request's URL, and if that also fails it parses it as a plain relative URI,
	 * which may throw URISyntaxException. With no current request, a non-absolute string raises
	 * ArgumentException.
	 */
	static URI absolutizeUrl(String url)
	      throws ArgumentException, URISyntaxException {
		URI uri = null;
		Holder<URI> uriHolder = new Holder<URI>(uri);
		Boolean isAbsoluteUrl =
		      UriExtensions.tryCreate(url, UriKind.Absolute, uriHolder);
		uri = uriHolder.getValue();

		if (!isAbsoluteUrl) {
			if (HttpContext.getCurrent() != null
			      && HttpContext.getCurrent().getRequest() != null) {
				isAbsoluteUrl = UriExtensions.tryCreate(
				      HttpContext.getCurrent().getRequest().getUrl(), url, uriHolder);
				uri = uriHolder.getValue();

				if (!isAbsoluteUrl) {
					uri = new URI(url);
				}
			}
			else {
				throw new ArgumentException("Relative URLs are invalid"
				      + " without an active HTTP context.");
			}
		}

		return uri;
	}

	/**
	 * Appends AspxAutoDetectCookieSupport=1 only when the URL does not already contain it, so
	 * repeated calls add the pair once.
	 */
	public static String addCookielessAutoDetectToUrl(String url) {
		if (url == null
		      || url.indexOf("AspxAutoDetectCookieSupport=1") == -1) {
			return addQueryToUrl(url, "AspxAutoDetectCookieSupport", "1");
		}

		return url;
	}

	public static String addQueryToUrl(String url, String key, String value) {
		if (!StringExtensions.isNullOrEmpty(key)) {
			if (value == null) {
				value = StringExtensions.empty;
			}

			key = UriExtensions.escapeDataString(key);
			value = UriExtensions.escapeDataString(value);

			String separator =
			      StringExtensions.indexOf(url, "?", StringComparison.OrdinalIgnoreCase) == -1
			            ? "?" : "&";

			url = StringExtensions.concat(new String[] { url, separator, key, "=", value });
		}

		return url;
	}

	public static String addQueryToUrl(String url, String key) {
		return addQueryToUrl(url, key, null);
	}

	/**
	 * A value set on the argument wins, then the client-wide setting, and otherwise false.
	 */
	Boolean checkSynchronous(NullableBoolean synchronous) {
		return synchronous.getHasValue() ? synchronous.getValue()
		      : getSynchronous().getHasValue() ? getSynchronous().getValue()
		            : Boolean.valueOf(false);
	}

	public String getDomainName() {
		return domainName;
	}

	HttpTransfer getHttpTransfer() {
		return httpTransfer;
	}

	public SingleCallback<RequestCreatedArgs> getOnRequestCreated() {
		return onRequestCreated;
	}

	public Integer getRequestTimeout() {
		return requestTimeout;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public Integer getRetries() {
		return retries;
	}

	String getSource() {
		return source;
	}

	public NullableBoolean getSynchronous() {
		return synchronous;
	}

	public static String sanitizeDomainName(String domainName) {
		return StringExtensions.startsWith(domainName, "http://",
		      StringComparison.OrdinalIgnoreCase)
		      || StringExtensions.startsWith(domainName, "https://",
		            StringComparison.OrdinalIgnoreCase) ? domainName
		                  : StringExtensions.format(NumberFormatInfo.getInvariantInfo(),
		                        "http://{0}", new Object[] { domainName });
	}

	protected void setDomainName(String value) {
		domainName = value;
	}

	void setHttpTransfer(HttpTransfer value) {
		httpTransfer = value;
	}

	public void setOnRequestCreated(SingleCallback<RequestCreatedArgs> value) {
		onRequestCreated = value;
	}

	protected void setRequestTimeout(Integer value) {
		requestTimeout = value;
	}

	protected void setRequestUrl(String value) {
		requestUrl = value;
	}

	public void setRetries(Integer value) {
		retries = value;
	}

	void setSource(String value) {
		source = value;
	}

	protected void setSynchronous(NullableBoolean value) {
		synchronous = value;
	}
}
