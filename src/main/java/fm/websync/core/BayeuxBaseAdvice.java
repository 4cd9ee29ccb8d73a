/*
 * Holds a host list, an interval and reconnect advice as a Serializable object. The interval and
 * reconnect fields start as empty wrapper objects, while hosts starts as null. Each setter stores
 * the value and then marks the object dirty. JSON conversion in both directions goes through
 * BayeuxSerializer.
 */
package fm.websync.core;

import fm.core.NullableInteger;

class BayeuxBaseAdvice extends Serializable {
	private String[] _hosts;
	private NullableInteger _interval = new NullableInteger();
	private BayeuxNullableReconnectAdvice _reconnect = new BayeuxNullableReconnectAdvice();

	public BayeuxBaseAdvice() {
	}

	public static BayeuxBaseAdvice fromJson(String baseAdviceJson) {
		return BayeuxSerializer.deserializeBaseAdvice(baseAdviceJson);
	}

	public String[] getHosts() {
		return _hosts;
	}

	public NullableInteger getInterval() {
		return _interval;
	}

	public BayeuxNullableReconnectAdvice getReconnect() {
		return _reconnect;
	}

	public void setHosts(String[] value) {
		_hosts = value;
		super.setIsDirty(true);
	}

	public void setInterval(NullableInteger value) {
		_interval = value;
		super.setIsDirty(true);
	}

	public void setReconnect(BayeuxNullableReconnectAdvice value) {
		_reconnect = value;
		super.setIsDirty(true);
	}

	/**
	 * The instance form delegates to the static overload, so both paths use the same serializer
	 * call.
	 */
	public String toJson() {
		return toJson(this);
	}

	public static String toJson(BayeuxBaseAdvice baseAdvice) {
		return BayeuxSerializer.serializeBaseAdvice(baseAdvice);
	}
}
