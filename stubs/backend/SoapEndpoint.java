// Stands in for the backend's SOAP 1.1 web service at /services/LMobileWebService (product 2):
// checks the WS-Security UsernameToken against the data file's users and answers LLogin and the
// LGet*Info methods with the agent's JSON, unencrypted, as the first child of the response element.
package backend;

import com.eltevan.mobile.dashboard.EncryptionUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;

class SoapEndpoint implements HttpHandler
{
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** The text the app compares to tell wrong credentials (Axis2/Rampart's). */
	static final String SECURITY_FAULT = "WSDoAllReceiver: security processing failed";
	/** Each data method and the chart (Comet LRequestType) it answers. */
	static final Map<String, Integer> CHARTS = Map.of("LGetSalesInfo", 1001, "LGetBankAccountsInfo", 1101,
			"LGetDebtorsInfo", 1201, "LGetCheckPNotesInfo", 1301, "LGetSafeDepositsInfo", 1401,
			"LGetSalesOrdersInfo", 1501, "LGetPayeesInfo", 1601, "LGetInventoryInfo", 1701, "LGetPurchaseOrdersInfo", 1801);

	private final Agent agent;

	SoapEndpoint(Agent agent)
	{
		this.agent = agent;
	}

	/** A SOAP fault carrying its faultstring. */
	private static class Fault extends Exception
	{
		Fault(String text)
		{
			super(text);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		// The leaf elements' texts by name (the parameters and the token's Username and Password),
		// and the body's first element: the method called
		Map<String, String> values = new HashMap<String, String>();
		String method = null, namespace = null, result = null, fault = null;
		try {
			XmlPullParser xp = new KXmlParser();
			xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xp.setInput(ex.getRequestBody(), null);
			boolean body = false;
			String text = "";
			for (int t = xp.next(); t != XmlPullParser.END_DOCUMENT; t = xp.next()) {
				if (t == XmlPullParser.START_TAG) {
					if (body && method == null) {
						method = xp.getName();
						namespace = xp.getNamespace();
					}
					body = ENV.equals(xp.getNamespace()) && "Body".equals(xp.getName());
					text = "";
				} else if (t == XmlPullParser.TEXT)
					text += xp.getText();
				else if (t == XmlPullParser.END_TAG)
					values.put(xp.getName(), text);
			}
			result = call(method, values);
		} catch (Fault e) {
			fault = e.getMessage();
		} catch (Exception e) {
			fault = "Request not understood: " + e;
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		KXmlSerializer xw = new KXmlSerializer();
		xw.setOutput(bytes, "UTF-8");
		xw.startDocument("UTF-8", null);
		xw.setPrefix("soapenv", ENV);
		xw.startTag(ENV, "Envelope").startTag(ENV, "Body");
		if (fault != null) {
			xw.startTag(ENV, "Fault");
			xw.startTag("", "faultcode").text("soapenv:Client").endTag("", "faultcode");
			xw.startTag("", "faultstring").text(fault).endTag("", "faultstring");
			xw.endTag(ENV, "Fault");
		} else {
			xw.setPrefix("ns", namespace);
			xw.startTag(namespace, method + "Response");
			xw.startTag("", "return").text(result).endTag("", "return");
			xw.endTag(namespace, method + "Response");
		}
		xw.endTag(ENV, "Body").endTag(ENV, "Envelope");
		xw.endDocument();
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(fault != null ? HttpURLConnection.HTTP_INTERNAL_ERROR : HttpURLConnection.HTTP_OK, bytes.size());
		try (OutputStream out = ex.getResponseBody()) {
			bytes.writeTo(out);
		}
	}

	/** The JSON answering a method, after the credentials are checked. */
	private String call(String method, Map<String, String> values) throws Fault
	{
		String user = values.get("Username"), password = values.get("Password");
		JsonObject lic = null;
		for (JsonElement e : agent.data.getAsJsonArray("licences")) {
			JsonObject users = e.getAsJsonObject().getAsJsonObject("users");
			if (user != null && users.has(user) && users.get(user).getAsString().equals(password))
				lic = e.getAsJsonObject();
		}
		if (lic == null)
			throw new Fault(SECURITY_FAULT);
		if ("LLogin".equals(method))
			return login(lic, user, password);
		if (!CHARTS.containsKey(method))
			throw new Fault("Unknown method " + method);
		String date = values.get("dateOfInf");
		String json = agent.chart(lic, values.get("firm"), values.get("period"), CHARTS.get(method),
				Integer.parseInt(values.get("durationType")), Integer.parseInt(values.get("isRc")),
				date == null || date.isEmpty() ? null : LocalDate.parse(date));
		if (json == null)
			throw new Fault("Unknown firm or period");
		return json;
	}

	/** The agent's LoginResult for the licence's firm, from the same check the Comet login gets. */
	private String login(JsonObject lic, String user, String password) throws Fault
	{
		JsonObject q = new JsonObject();
		q.addProperty("userNm", user);
		q.addProperty("pwd", EncryptionUtil.md5HexHash(password));
		q.addProperty("firmNr", Agent.str(lic, "firm"));
		try {
			return agent.login(lic, q.toString());
		} catch (Agent.Refused e) {
			throw new Fault(e.getMessage());
		}
	}
}
