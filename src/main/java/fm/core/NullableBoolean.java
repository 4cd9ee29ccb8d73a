/*
 * Nullable Boolean whose toString yields "True" only when a value is present and true, otherwise
 * "False".
 */
package fm.core;

public class NullableBoolean extends Nullable<Boolean> {

	public NullableBoolean() {
	}
	
	public NullableBoolean(Boolean value) {
		super(value);
	}

	
	@Override
	public String toString() {
		return this.hasValue() && this.getValue() ? "True" : "False";
	}
	

}
