/*
 * Common message state: channel, JSON payload, error, success flag and timestamp, with ext mapped
 * onto Extensible's meta JSON. The setters check their input and reject malformed channels and
 * JSON with ArgumentException.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.DateExtensions;
import fm.core.NullableBoolean;
import fm.core.NullableDate;

public abstract class BaseMessage extends Extensible {
	private String _channel;
	private String _dataJson;
	private String error;
	private NullableDate _timestamp = new NullableDate();
	private NullableBoolean successful = new NullableBoolean();

	protected BaseMessage() {}

	public String getChannel() {
		return _channel;
	}

	public String getDataJson() {
		return _dataJson;
	}

	public String getError() {
		return error;
	}

	public String getExt() {
		return super.getMetaJson();
	}

	public NullableBoolean getSuccessful() {
		return successful;
	}

	public NullableDate getTimestamp() {
		return _timestamp;
	}

	/**
	 * Null is accepted; otherwise the channel must begin with a slash, so /chat passes and chat
	 * throws.
	 */
	public void setChannel(String value) throws ArgumentException {
		if (value != null && !value.startsWith("/")) {
			throw new ArgumentException("Channels must start"
			      + " with a forward slash (/).");
		}

		_channel = value;
	}

	/**
	 * Null clears the payload without validation; any other string must pass
	 * BaseSerializer.isValidJson.
	 */
	public void setDataJson(String value)
	      throws ArgumentException, Exception {
		if (value != null && !BaseSerializer.isValidJson(value)) {
			throw new ArgumentException("The value is not valid JSON.");
		}

		_dataJson = value;
	}

	public void setError(String value) {
		error = value;
	}

	public void setExt(String value) throws ArgumentException, Exception {
		super.setMetaJson(value);
	}

	public void setSuccessful(NullableBoolean value) {
		successful = value;
	}

	/**
	 * The argument itself must be non-null. A present date is stored after conversion to universal
	 * time, and an absent one as an empty NullableDate.
	 */
	public void setTimestamp(NullableDate value) {
		if (value.getHasValue())
			_timestamp =
			      new NullableDate(DateExtensions.toUniversalTime(value.getValue()));
		else
			_timestamp = new NullableDate(null);
	}
}
