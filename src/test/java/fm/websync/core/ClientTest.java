package fm.websync.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import fm.core.NullableBoolean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.Test;

/** The Comet client against the backend stand-in, and against servers that answer amiss. */
public class ClientTest {

	/** A server whose reply to each POST holds what answer makes of each message, after the wait given. */
	private static HttpServer server(long wait, Function<JsonObject, String> answer) throws IOException {
		// Port 0 lets the system pick a free loopback port, which url reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			List<String> out = new ArrayList<String>();
			// The body is a JSON array of messages. Each one is answered in order, and the answers
			// are joined back into one reply array.
			for (JsonElement m : JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8)).getAsJsonArray())
				out.add(answer.apply(m.getAsJsonObject()));
			try {
				// The delay falls after answering and before sending, so a slow reply keeps
				// requests overlapping.
				Thread.sleep(wait);
			} catch (InterruptedException e) {
			}
			byte[] reply = ("[" + String.join(",", out) + "]").getBytes(UTF_8);
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	/**
	 * Copies the message's channel and id as raw JSON, so strings keep their quotes and a missing
	 * field becomes null. more must start with a comma.
	 */
	private static String reply(JsonObject m, String more) {
		return "{\"channel\":" + m.get("channel") + ",\"id\":" + m.get("id") + more + "}";
	}

	private static String url(HttpServer server) {
		return "http://localhost:" + server.getAddress().getPort() + "/request.ashx";
	}

	private static PublishArgs publish(String channel, String dataJson) throws Exception {
		PublishArgs publish = new PublishArgs();
		publish.setChannel(channel);
		publish.setDataJson(dataJson);
		return publish;
	}

	@Test
	public void receivesWholeTextAndKeepsPollingAfterAHandlerThrows() throws Exception {
		BackendServer.start();
		ClientArgs args = new ClientArgs("https://mobileservices.vendor.example/tiger/request.ashx");
		args.setSynchronous(new NullableBoolean(true));
		Client client = new Client(args);
		client.connect(new ConnectArgs());
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		SubscribeArgs subscribe = new SubscribeArgs();
		String licence = "/K7Q2M9X4R1T8B5N3W6Z0C2V7HD";
		subscribe.setChannel(licence);
		subscribe.setOnReceive(new SingleCallback<ReceiveArgs>() {
			public void invoke(ReceiveArgs r) {
				received.add(JsonParser.parseString(r.getDataJson()).getAsJsonObject().get("requestId").getAsString());
				// Throwing after the id is recorded checks that a failing handler does not stop
				// the client from polling.
				throw new IllegalStateException("the handler fails");
			}
		});
		client.subscribe(subscribe);
		// The agent answers with the request's id
		client.publish(publish(licence, "{\"LRequestType\":1,\"requestId\":\"\u015eule\",\"LRequestJSONContent\":\"x\"}"));
		assertEquals("\u015eule", received.poll(20, TimeUnit.SECONDS));
		client.publish(publish(licence, "{\"LRequestType\":1,\"requestId\":\"2\",\"LRequestJSONContent\":\"x\"}"));
		assertEquals("2", received.poll(20, TimeUnit.SECONDS));
		client.disconnect();
	}

	@Test
	public void aReplyWithoutTheRequestsIdFailsIt() throws Exception {
		// Meta messages are acked with their own ids, but any other channel gets a fixed reply
		// with no id, which the client cannot match to the publish.
		HttpServer server = server(100, m -> {
			String channel = m.get("channel").getAsString();
			if (channel.equals("/meta/handshake"))
				return reply(m, ",\"successful\":true,\"clientId\":\"c1\"");
			return channel.startsWith("/meta/") ? reply(m, ",\"successful\":true") : "{\"channel\":\"/x\",\"successful\":true}";
		});
		ClientArgs args = new ClientArgs(url(server));
		args.setSynchronous(new NullableBoolean(true));
		Client client = new Client(args);
		client.connect(new ConnectArgs());
		final Exception[] failure = new Exception[1];
		PublishArgs publish = publish("/x", "{}");
		publish.setOnFailure(new SingleCallback<PublishFailureArgs>() {
			public void invoke(PublishFailureArgs f) {
				failure[0] = f.getException();
			}
		});
		client.publish(publish);
		server.stop(0);
		// This check straight after publish relies on the synchronous client having run the
		// failure callback before publish returned.
		assertNotNull(failure[0]);
	}

	@Test
	public void aConnectWaitingForAFailedHandshakeFailsWithIt() throws Exception {
		// Every message is refused, and each reply waits 300 ms, so the second connect is issued
		// while the first handshake is still pending.
		HttpServer server = server(300, m -> reply(m, ",\"successful\":false,\"error\":\"refused\""));
		Client client = new Client(new ClientArgs(url(server)));
		final CountDownLatch failed = new CountDownLatch(2);
		for (int i = 0; i < 2; i++) {
			ConnectArgs connect = new ConnectArgs();
			connect.setOnFailure(new SingleCallback<ConnectFailureArgs>() {
				public void invoke(ConnectFailureArgs f) {
					failed.countDown();
				}
			});
			client.connect(connect);
		}
		// Both connects, including the one that only waited on the pending handshake, must report
		// failure within 10 seconds.
		assertTrue(failed.await(10, TimeUnit.SECONDS));
		server.stop(0);
	}
}
