package fm.core;

import java.util.Date;

public class Environment {

	public static int getTickCount() {
		Date d = new Date();
		// Narrowed to int with intValue, so large tick values are not kept exactly.
		return DateExtensions.getTicks(d).intValue();
	}
	
}
