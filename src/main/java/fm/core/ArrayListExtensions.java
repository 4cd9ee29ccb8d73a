/*
 * Static helpers that give ArrayList the method names of a .NET list: counting, positional insert
 * and removal, enumeration and copying into an array.
 */
package fm.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

public class ArrayListExtensions {

	/**
	 * Copies into a new list that the caller may change; the array is not tied to it.
	 */
	public static <T> ArrayList<T> createArray(T[] array) {
		return new ArrayList<T>(Arrays.asList(array));
	}

	/**
	 * Copies the items in iteration order into a new list.
	 */
	public static <T> ArrayList<T> createArray(Iterable<T> items) {
		ArrayList<T> list = new ArrayList<T>();
		for (T item : items) {
			list.add(item);
		}
		return list;
	}

	public static <T> int getCount(ArrayList<T> list) {
		return list.size();
	}

	/**
	 * Returns the list itself, not an element and not a copy.
	 */
	public static <T> ArrayList<T> getItem(ArrayList<T> list) {
		return list;
	}

	/**
	 * Removes by position. index is unboxed first, since remove(Integer) would remove by value.
	 */
	public static <T> void removeAt(ArrayList<T> list, Integer index) {
		list.remove(index.intValue());
	}

	public static <T> void insert(ArrayList<T> list, Integer index, T item) {
		// The index is unboxed to pick add(int, T); a null index throws NullPointerException.
		list.add(index, item);
	}

	public static <T> Enumeration<T> getEnumerator(ArrayList<T> list) {
		// The enumeration is backed by the list's iterator, so changing the list while enumerating
		// throws ConcurrentModificationException.
		return Collections.enumeration(list);
	}

	/**
	 * Writes every item into array starting at arrayIndex; a too small array throws.
	 */
	public static <T> void copyTo(ArrayList<T> list, T[] array, Integer arrayIndex) {
		// toArray makes an Object[] copy first. An element that cannot be stored in the array's
		// type throws ArrayStoreException.
		System.arraycopy(list.toArray(), 0, array, arrayIndex, list.size());
	}

}
