/*
 * Static wrappers that expose HashMap operations under alternate names and report outcomes as
 * booleans. They also provide an Enumeration of key-value entries built from a snapshot of the
 * keys.
 */
package fm.core;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

public class HashMapExtensions {

	public static <K,V> int getCount(HashMap<K,V> map) {
		return map.size();
	}
	
	public static <K,V> HashMap<K,V> getItem(HashMap<K,V> map) {
		return map;
	}
	
	public static <K,V> Set<K> getKeys(HashMap<K,V> map) {
		return map.keySet();
	}
	
	public static <K,V> Collection<V> getValues(HashMap<K,V> map) {
		return map.values();
	}

	/**
	 * Both add and set go through put, so each overwrites any existing value for the key.
	 */
	public static <K,V> void add(HashMap<K,V> map, K key, V value) {
		map.put(key, value);
	}
	
	public static <K,V> void set(HashMap<K,V> map, K key, V value) {
		map.put(key, value);
	}
	
	public static <K,V> boolean remove(HashMap<K,V> map, K key) {
		// Checking containsKey first lets the method return false for an absent key; a key mapped
		// to null still counts as present.
		if (!map.containsKey(key))
			return false;
		map.remove(key);
		return true;
	}
	
	public static <K,V> boolean tryGetValue(HashMap<K,V> map, K key, Holder<V> result) {
		// On a missing key the holder is left untouched and false is returned.
		if (!map.containsKey(key))
			return false;
		result.setValue(map.get(key));
		return true;
	}
	
	public static <K,V> Enumeration<AbstractMap.SimpleEntry<K,V>> getEnumerator(final HashMap<K,V> map) {
		return new Enumeration<AbstractMap.SimpleEntry<K,V>>() {
			int cursor;
			// Keys are copied to an array at creation, so later map changes do not alter which
			// keys are visited, while values are read live at each step.
			K[] keys = (K[])map.keySet().toArray();
			
			@Override
			public boolean hasMoreElements() {
				return cursor < keys.length;
			}

			@Override
			public AbstractMap.SimpleEntry<K,V> nextElement() {
				K key = keys[cursor++];
				return new AbstractMap.SimpleEntry<K,V>(key, map.get(key));
			}
			
		};
	}
	
}
