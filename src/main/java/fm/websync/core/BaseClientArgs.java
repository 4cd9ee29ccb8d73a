/*
 * Carries the settings that a BaseClient copies in its constructor. A null URL, domain or transfer
 * and a timeout of zero are left for the client to replace with its own defaults.
 */
package fm.websync.core;

import fm.core.NullableBoolean;

public abstract class BaseClientArgs {
	private String requestUrl;
	private Integer requestTimeout = 0;
	private String domainName;
	private Integer retries = 0;
	private NullableBoolean synchronous = new NullableBoolean();
	private SingleCallback<RequestCreatedArgs> onRequestCreated;
	private HttpTransfer httpTransfer;

	/**
	 * Retries start at 3 here, overriding the field's initial 0, so clients built from untouched
	 * arguments get three retries.
	 */
	protected BaseClientArgs() {
		setRetries(3);
	}

	public String getDomainName() {
		return domainName;
	}

	public HttpTransfer getHttpTransfer() {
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

	public NullableBoolean getSynchronous() {
		return synchronous;
	}

	/**
	 * Each concrete argument type supplies the source value, which BaseClient stores through
	 * setSource.
	 */
	abstract String getSource();

	public void setDomainName(String value) {
		domainName = value;
	}

	public void setHttpTransfer(HttpTransfer value) {
		httpTransfer = value;
	}

	public void setOnRequestCreated(SingleCallback<RequestCreatedArgs> value) {
		onRequestCreated = value;
	}

	public void setRequestTimeout(Integer value) {
		requestTimeout = value;
	}

	public void setRequestUrl(String value) {
		requestUrl = value;
	}

	public void setRetries(Integer value) {
		retries = value;
	}

	public void setSynchronous(NullableBoolean value) {
		synchronous = value;
	}
}
