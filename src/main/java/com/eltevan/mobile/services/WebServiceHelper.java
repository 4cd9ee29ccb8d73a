/*
 * Holds the static backend base URL and builds the WS-Security SOAP header as a kxml2 element
 * tree. addheader nests Username and Password inside UsernameToken inside Security, all in the
 * WS-Security extension namespace, under the wsse prefix.
 */
package com.eltevan.mobile.services;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Shared settings of the SOAP services: the base URL of the backend and the WS-Security header.
 */
public class WebServiceHelper {
	private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	private static final String PASSWORD_TEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";

	// Base URL; the services append "/services/LMobileWebService?wsdl".
	public static String URL;

	/**
	 * Returns the SOAP header carrying the credentials: wsse:Security with a UsernameToken
	 * holding the user and the plain password.
	 */
	public static Element[] addheader(String user, String password) {
		Element security = new Element().createElement(WSSE, "Security");
		security.setPrefix("wsse", WSSE);
		// mustUnderstand set to 1 in the SOAP envelope namespace requires the receiver to process
		// this header or answer with a fault.
		security.setAttribute("http://schemas.xmlsoap.org/soap/envelope/", "mustUnderstand", "1");

		// createElement only makes the element; the addChild calls below place it in the tree.
		Element token = security.createElement(WSSE, "UsernameToken");
		Element username = token.createElement(WSSE, "Username");
		username.addChild(Node.TEXT, user);
		Element pass = token.createElement(WSSE, "Password");
		// With a null namespace, the Type attribute stays unprefixed; the PasswordText type marks
		// the password as sent as-is.
		pass.setAttribute(null, "Type", PASSWORD_TEXT);
		pass.addChild(Node.TEXT, password);

		// Children keep the order they are added in, so Username comes before Password.
		token.addChild(Node.ELEMENT, username);
		token.addChild(Node.ELEMENT, pass);
		security.addChild(Node.ELEMENT, token);
		return new Element[] { security };
	}
}
