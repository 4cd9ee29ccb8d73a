// Stands in for kSOAP2's org.ksoap2.serialization.SoapObject: an element of a namespace with properties in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SoapObject implements KvmSerializable {
	final String namespace;
	final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo pi = new PropertyInfo();
		pi.setName(name);
		pi.setValue(value);
		return addProperty(pi);
	}

	public SoapObject addProperty(PropertyInfo pi) {
		properties.add(pi);
		return this;
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public void setProperty(int index, Object value) {
		properties.get(index).value = value;
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		PropertyInfo pi = this.properties.get(index);
		// Only the name is copied, while kSOAP2's SoapObject also copies the property's type and
		// namespace.
		info.name = pi.name;
	}
}
