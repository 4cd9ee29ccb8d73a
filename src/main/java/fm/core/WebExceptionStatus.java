/*
 * Enum of web failure statuses, each tied to an integer from 0 to 20 in declaration order and
 * returned by value().
 */
package fm.core;

public enum WebExceptionStatus {
	
	Success (0),
	NameResolutionFailure(1),
	ConnectFailure (2),
	         ReceiveFailure(3),
	         SendFailure(4),
	         PipelineFailure(5),
	         RequestCanceled(6),
	         ProtocolError(7),
	         ConnectionClosed(8),
	         TrustFailure(9),
	         SecureChannelFailure(10),
	         ServerProtocolViolation(11),
	         KeepAliveFailure(12),
	         Pending(13),
	         Timeout(14),
	         ProxyNameResolutionFailure(15),
	         UnknownError(16),
	         MessageLengthLimitExceeded(17),
	         CacheEntryNotFound(18),
	         RequestProhibitedByCachePolicy(19),
	         RequestProhibitedByProxy (20);;

	/**
	 * Each value equals its constant's ordinal as declared, so ordinal() and value() agree;
	 * inserting a constant mid-list would break that match.
	 */
	private final int value;
	WebExceptionStatus(int value) { this.value = value; }
  	public int value() { return value; }

}
