/*
 * Nullable Integer whose toString prints the held value, or "0" when none is held.
 */
package fm.core;

public class NullableInteger extends Nullable<Integer> {

	public NullableInteger() {
	}
	
	public NullableInteger(Integer value) {
		super(value);
	}
	
	public String toString() {
		return this.hasValue() ? this.getValue().toString() : "0";
	}

}
