/*
 * Nullable Double whose toString prints the held value, or "0" when none is held.
 */
package fm.core;

public class NullableDouble extends Nullable<Double>  {

	public NullableDouble() {
	}
	
	public NullableDouble(Double value) {
		super(value);
	}
	
	public String toString() {
		return this.hasValue() ? this.getValue().toString() : "0";
	}
	
}
