// Stands in for kSOAP2's org.ksoap2.serialization.KvmSerializable: an object written and read as indexed properties.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	/** Fills info with the name (and type) of property index. */
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
