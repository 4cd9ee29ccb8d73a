/*
 * Stream type with no data, whose close performs no action.
 */
package fm.core;

public class Stream {

	public void close() {
		
	}
	
}
