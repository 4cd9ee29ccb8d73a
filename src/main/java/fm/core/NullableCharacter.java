/*
 * Nullable Character whose toString gives the character, or a string holding the NUL character
 * when empty.
 */
package fm.core;

public class NullableCharacter extends Nullable<Character> {

	public NullableCharacter() {
	}
	
	public NullableCharacter(Character value) {
		super(value);
	}
	
	public String toString() {
		return this.hasValue() ? Character.toString(this.getValue()) : "\0";
	}

}
