/*
 * Nullable BigDecimal whose toString prints the held value, or "0" when no value is held.
 */
package fm.core;

import java.math.BigDecimal;

public class NullableBigDecimal extends Nullable<BigDecimal>  {

	public NullableBigDecimal() {
	}
	
	public NullableBigDecimal(BigDecimal value) {
		super(value);
	}	
	
	public String toString() {
		return this.hasValue() ? this.getValue().toString() : "0";
	}

}
