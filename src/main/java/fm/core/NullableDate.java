/*
 * Nullable wrapper for Date that adds only the two constructors.
 */
package fm.core;

import java.util.Date;

public class NullableDate extends Nullable<Date>  {

	public NullableDate() {
	}
	
	public NullableDate(Date value) {
		super(value);
	}
	
}
