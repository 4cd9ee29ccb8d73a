/*
 * Gives a method a writable slot: the callee stores a result in value, and the caller reads it
 * afterwards.
 */
package fm.core;

/**
 * A box for a value passed in and out of a method (.NET out/ref). getValue and setValue read and
 * write the public field value, so callers may use either form.
 */
public class Holder<T> {

	public T value;

	public Holder(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

}
