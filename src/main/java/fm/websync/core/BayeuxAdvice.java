/*
 * Extends the base advice with separate advice objects for callback polling and long polling, both
 * null until set. Each setter stores the value and then marks the object dirty. JSON conversion in
 * both directions goes through BayeuxSerializer.
 */
package fm.websync.core;

class BayeuxAdvice extends BayeuxBaseAdvice {
	private BayeuxBaseAdvice callbackPolling;
	private BayeuxBaseAdvice longPolling;

	public BayeuxAdvice() {
	}

	public static BayeuxAdvice fromJson(String adviceJson) {
		return BayeuxSerializer.deserializeAdvice(adviceJson);
	}

	public BayeuxBaseAdvice getCallbackPolling() {
		return this.callbackPolling;
	}

	public BayeuxBaseAdvice getLongPolling() {
		return this.longPolling;
	}

	public void setCallbackPolling(BayeuxBaseAdvice value) {
		this.callbackPolling = value;
		super.setIsDirty(true);
	}

	public void setLongPolling(BayeuxBaseAdvice value) {
		this.longPolling = value;
		super.setIsDirty(true);
	}

	@Override
	public String toJson() {
		return toJson(this);
	}

	public static String toJson(BayeuxAdvice advice) {
		return BayeuxSerializer.serializeAdvice(advice);
	}
}
