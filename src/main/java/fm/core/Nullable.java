/*
 * Wraps a value that may be absent, with null as the only empty state, so new Nullable<T>() and
 * new Nullable<T>(null) behave alike in every method.
 */
package fm.core;

/**
 * System.Nullable. A null value means empty. Unlike .NET, getValue on an empty instance returns
 * null instead of throwing.
 */
public class Nullable<T> {

	private T value;

	public Nullable() {
	}

	public Nullable(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public boolean getHasValue() {
		// hasValue and getHasValue always agree, because both test only for null.
		return value != null;
	}

	public boolean hasValue() {
		return getHasValue();
	}

	/** The value's own hash, 0 when empty, as in .NET; Record.hashCode hashes its flag by value. */
	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	/**
	 * An empty value prints "", as in .NET; otherwise the value's own toString.
	 */
	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}

}
