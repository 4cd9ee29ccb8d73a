/*
 * Disposes a java.util.Timer by cancelling it.
 */
package fm.core;

public class TimerExtensions {

	public static void dispose(java.util.Timer timer) {
		timer.cancel();
	}
	
}
