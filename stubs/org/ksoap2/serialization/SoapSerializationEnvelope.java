// Stands in for kSOAP2's org.ksoap2.serialization.SoapSerializationEnvelope: writes a SoapObject
// (and KvmSerializable values) into the Body and reads the answer back into a SoapObject.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Every caller sets it: the values are written without xsi:type. */
	public boolean implicitTypes;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The callers' answers are read as text (...Response/return), so nothing is mapped. */
	public void addMapping(String namespace, String name, Class clazz) {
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
			e.addChild(Node.TEXT, value.toString());
		}
		return e;
	}

	protected Object readBody(Element e) {
		SoapObject so = new SoapObject(e.getNamespace(), e.getName());
		for (Element c : children(e))
			so.addProperty(c.getName(), "true".equals(c.getAttributeValue(XSI, "nil")) ? null : text(c));
		return so;
	}
}
