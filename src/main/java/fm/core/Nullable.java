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
		return value != null;
	}

	public boolean hasValue() {
		return getHasValue();
	}

	/**
	 * An empty value prints "", as in .NET; otherwise the value's own toString.
	 */
	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}

}
