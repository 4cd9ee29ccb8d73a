/*
 * Enum of URI kinds, each carrying a fixed integer exposed by value().
 */
package fm.core;

public enum UriKind {

	RelativeOrAbsolute (0),
	Absolute (1),
	Relative(2);
	
	private final int value;
	UriKind(int value) { this.value = value; }
  	public int value() { return value; }

}
