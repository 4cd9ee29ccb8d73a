/*
 * Adds one to the holder's Integer under a lock shared by every increment call and returns the new
 * value.
 */
package fm.core;

public class Interlocked {

	private static Object incrementLock = new Object();
	
	public static Integer increment(Holder<Integer> value) {
		synchronized (incrementLock) {
			Integer integer = value.value + 1;
			value.value = integer;
			return integer;
		}
	}
}
