// Stands in for the vendor's backend host mobileservices.vendor.example: HTTPS on port 443 of the
// address the hosts file gives it (stubs/hosts: 127.0.0.1) with the certificate in
// stubs/backend/server.p12, serving the Comet (Bayeux) endpoint /tiger/request.ashx and the SOAP
// service /services/LMobileWebService, with the accounting agent behind both. Paths are relative
// to the project root.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer
{
	/** Listens where the hosts file (stubs/hosts, given with -Djdk.net.hosts.file) points this name. */
	static final String HOST = "mobileservices.vendor.example";
	private static boolean started;

	/** Runs the stand-in until the process is killed. */
	public static void main(String[] args) throws IOException
	{
		start();
		System.out.println("Backend stand-in listening on https://" + HOST + " ("
				+ InetAddress.getByName(HOST).getHostAddress() + ":443)");
	}

	/** Starts the stand-in in this process once; a stand-in already listening on the port counts as started. */
	public static synchronized void start()
	{
		if (started)
			return;
		try {
			char[] pass = "changeit".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream("stubs/backend/server.p12")) {
				keys.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			Agent agent = new Agent("stubs/backend/data.json");
			HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/tiger/request.ashx", new Bayeux(agent));
			server.createContext("/services/LMobileWebService", new SoapEndpoint(agent));
			// Long polls hold their thread, so the pool grows as needed
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		} catch (BindException e) {
			// Another stand-in (or an earlier one of this process) is already serving
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in did not start", e);
		}
		started = true;
	}

	/** Sends a 200 reply in UTF-8. */
	static void send(HttpExchange ex, String contentType, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
