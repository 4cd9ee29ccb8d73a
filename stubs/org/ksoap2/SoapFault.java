// Stands in for kSOAP2's org.ksoap2.SoapFault: the fault a SOAP answer carries in its Body.
package org.ksoap2;

public class SoapFault extends java.io.IOException {
	/**
	 * Only faultstring is kept, while kSOAP2's fault also has faultcode, faultactor and detail.
	 */
	public String faultstring;

	public SoapFault(String faultstring) {
		super(faultstring);
		this.faultstring = faultstring;
	}
}
