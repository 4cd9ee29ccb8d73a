/*
 * Static helpers that report an array's length and wrap an array in an Enumeration that walks its
 * elements in index order.
 */
package fm.core;

import java.util.Enumeration;

public class ArrayExtensions {

	public static int getLength(Object[] array) {
		return array.length;
	}

	public static <T> Enumeration<T> getEnumerator(final T[] array) {
		
		return new Enumeration<T>() {
			// The length is read once when the enumeration is built, and cursor defaults to zero,
			// so iteration starts at index 0.
			int size = array.length;
			int cursor;
			
			@Override
			public boolean hasMoreElements() {
				return cursor < size;
			}

			@Override
			public T nextElement() {
				return array[cursor++];
			}
			
		};
	}
	
}
