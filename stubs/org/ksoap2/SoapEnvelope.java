// Stands in for kSOAP2's org.ksoap2.SoapEnvelope: a SOAP 1.1 envelope written and read with kxml2.
package org.ksoap2;

import java.util.ArrayList;
import java.util.List;

import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** The answer: what readBody made of the body's first element, or a SoapFault. */
	public Object bodyIn;
	public Object bodyOut;
	/** Written as they are into the Header; null for none. */
	public Element[] headerOut;

	/**
	 * The version is ignored here, while kSOAP2's envelope keeps it and takes its envelope and
	 * encoding namespaces from it.
	 */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The element written into the Body for bodyOut. */
	protected abstract Element writeBody(Element body);

	/** The answer made of the first element of the Body. */
	protected abstract Object readBody(Element e) throws Exception;

	public void write(XmlSerializer xw) throws java.io.IOException {
		Element env = new Element().createElement(ENV, "Envelope");
		env.setPrefix("soap", ENV);
		env.setPrefix("xsi", XSI);
		env.setPrefix("xsd", XSD);
		Element header = env.createElement(ENV, "Header");
		for (int i = 0; headerOut != null && i < headerOut.length; i++)
			header.addChild(Node.ELEMENT, headerOut[i]);
		Element body = env.createElement(ENV, "Body");
		body.addChild(Node.ELEMENT, writeBody(body));
		env.addChild(Node.ELEMENT, header);
		env.addChild(Node.ELEMENT, body);
		env.write(xw);
		xw.flush();
	}

	public void parse(XmlPullParser xp) throws Exception {
		Document doc = new Document();
		doc.parse(xp);
		Element e = children(doc.getRootElement().getElement(ENV, "Body")).get(0);
		if (ENV.equals(e.getNamespace()) && "Fault".equals(e.getName()))
			bodyIn = new SoapFault(text(e.getElement(null, "faultstring")));
		else
			bodyIn = readBody(e);
	}

	public static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < e.getChildCount(); i++)
			if (e.getType(i) == Node.ELEMENT)
				list.add(e.getElement(i));
		return list;
	}

	/** All the text of an element; the parser splits it at entity references. */
	public static String text(Element e) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < e.getChildCount(); i++)
			if (e.isText(i))
				sb.append(e.getText(i));
		return sb.toString();
	}
}
