/*
 * Hands out the live record map of a BoundRecords, not a copy.
 */
package fm.websync.core;

import java.util.HashMap;

public class BoundRecordsExtensions {
	
	public static HashMap<String, Record> getItem(BoundRecords br) {
		return br.hash;
	}

}
