/*
 * Reader over a Stream whose constructor, open and close do nothing; readToEnd always throws
 * NotSupportedException.
 */
package fm.core;

public class StreamReader {

	public StreamReader(Stream stream) {
		
	}
	
	public void open() {
	}
	
	public String readToEnd() throws NotSupportedException {
		throw new NotSupportedException();
	}
	
	public void close() {
		
	}
	
}
