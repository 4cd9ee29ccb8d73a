// Stands in for kSOAP2's org.ksoap2.serialization.SoapSerializationEnvelope: writes a SoapObject
// (and KvmSerializable values) into the Body and reads the answer back into a SoapObject.
package org.ksoap2.serialization;

import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Leaves xsi:type off the written values. */
	public boolean implicitTypes;
	private final Hashtable<String, Class> mappings = new Hashtable<String, Class>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** Answer elements of this name are read into an instance of clazz, property by property. */
	public void addMapping(String namespace, String name, Class clazz) {
		mappings.put(namespace + ":" + name, clazz);
	}

	protected Element writeBody(Element body) {
		SoapObject so = (SoapObject) bodyOut;
		return write(body.createElement(so.namespace, so.name), so);
	}

	/** Null as a nil element, a KvmSerializable as one unqualified child per property, else text. */
	private Element write(Element e, Object value) {
		if (value == null) {
			e.setAttribute(XSI, "nil", "true");
		} else if (value instanceof KvmSerializable) {
			KvmSerializable k = (KvmSerializable) value;
			for (int i = 0; i < k.getPropertyCount(); i++) {
				PropertyInfo pi = new PropertyInfo();
				k.getPropertyInfo(i, null, pi);
				e.addChild(Node.ELEMENT, write(e.createElement("", pi.name), k.getProperty(i)));
			}
		} else {
			if (!implicitTypes)
				e.setAttribute(XSI, "type", value instanceof Integer ? "xsd:int" : "xsd:string");
			e.addChild(Node.TEXT, value.toString());
		}
		return e;
	}

	protected Object readBody(Element e) throws Exception {
		SoapObject so = new SoapObject(e.getNamespace(), e.getName());
		for (Element c : children(e))
			so.addProperty(c.getName(), read(c));
		return so;
	}

	private Object read(Element e) throws Exception {
		Class c = mappings.get(e.getNamespace() + ":" + e.getName());
		if (c == null)
			return "true".equals(e.getAttributeValue(XSI, "nil")) ? null : text(e);
		KvmSerializable k = (KvmSerializable) c.getDeclaredConstructor().newInstance();
		int n = 0;
		for (Element p : children(e))
			k.setProperty(n++, read(p));
		return k;
	}
}
