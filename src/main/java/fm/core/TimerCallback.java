/*
 * Base callback whose invoke does nothing; Timer passes its stored state to it.
 */
package fm.core;

public class TimerCallback {

	public void invoke(Object args) {};

}
