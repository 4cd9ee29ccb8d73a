/*
 * Nullable Long whose toString prints the held value, or "0" when empty.
 */
package fm.core;

public class NullableLong extends Nullable<Long>  {

	public NullableLong() {
	}
	
	public NullableLong(Long value) {
		super(value);
	}
	
	public String toString() {
		return this.hasValue() ? this.getValue().toString() : "0";
	}
	
}
