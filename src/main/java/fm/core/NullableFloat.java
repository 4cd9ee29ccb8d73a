/*
 * Nullable Float whose toString prints the held value, or "0" when none is held.
 */
package fm.core;

public class NullableFloat extends Nullable<Float>  {

	public NullableFloat() {
	}
	
	public NullableFloat(Float value) {
		super(value);
	}
	
	public String toString() {
		return this.hasValue() ? this.getValue().toString() : "0";
	}
	
}
