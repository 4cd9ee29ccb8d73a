/*
 * Returns a tick count taken from the current Date through DateExtensions.getTicks and narrowed to
 * int.
 */
package fm.core;

import java.util.Date;

public class Environment {

	public static int getTickCount() {
		return DateExtensions.getTicks(new Date()).intValue();
	}
	
}
