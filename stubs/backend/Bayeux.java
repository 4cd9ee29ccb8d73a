// Stands in for the WebSync (Bayeux) server at /tiger/request.ashx: handshake, held long-poll
// connect, bind, subscribe, publish, unsubscribe and disconnect for the app's fm.websync client.
// What is published goes to the agent; its answers reach the channel's subscribers through their
// polls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Bayeux implements HttpHandler
{
	/** How long a poll is held when nothing is queued for its client (the client gives up at 40 s). */
	static final long HOLD = 20000;

	/** One handshaken client: its subscriptions, deliveries waiting for a poll, publish ids seen. */
	static class Session
	{
		final Set<String> channels = new HashSet<String>();
		final List<JsonElement> queue = new ArrayList<JsonElement>();
		final Set<String> published = ConcurrentHashMap.newKeySet();
		boolean closed;
	}

	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Agent agent;

	Bayeux(Agent agent)
	{
		this.agent = agent;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		// The client writes its JSON in UTF-8
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonArray in = JsonParser.parseString(body).getAsJsonArray();
		JsonArray out = new JsonArray();
		List<Runnable> after = new ArrayList<Runnable>();
		try {
			for (JsonElement m : in)
				out.addAll(reply(m.getAsJsonObject(), after));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// The client reads replies in its platform charset: ASCII, with other characters escaped,
		// reads the same in any
		StringBuilder ascii = new StringBuilder();
		for (char c : out.toString().toCharArray())
			ascii.append(c < 127 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		BackendServer.send(ex, "application/json", ascii.toString());
		// Answers go out only after the publish ack
		for (Runnable r : after)
			r.run();
	}

	private JsonArray reply(JsonObject m, List<Runnable> after) throws InterruptedException
	{
		final String channel = Agent.str(m, "channel"), id = Agent.str(m, "id");
		JsonObject r = new JsonObject();
		r.addProperty("channel", channel);
		r.addProperty("id", id);
		r.addProperty("successful", true);
		String clientId = Agent.str(m, "clientId");
		// A missing or unknown client id still gets a successful reply here: connect is acked at
		// once, while subscribe and publish do nothing. A Bayeux server answers such messages
		// unsuccessfully with a 402 unknown client error.
		Session s = clientId == null ? null : sessions.get(clientId);
		switch (channel) {
		// The reply has no version or supportedConnectionTypes and the request's are not checked,
		// while a Bayeux handshake reply carries both.
		case "/meta/handshake":
			// A client that handshakes again still sends its old id: it gets a new one
			clientId = UUID.randomUUID().toString();
			sessions.put(clientId, new Session());
			r.addProperty("clientId", clientId);
			break;
		case "/meta/connect":
			return poll(s, r);
		case "/meta/bind":
			r.add("binding", m.get("binding"));
			break;
		case "/meta/subscribe":
		case "/meta/unsubscribe":
			if (s != null)
				synchronized (s) {
					for (JsonElement c : m.getAsJsonArray("subscription"))
						if (channel.equals("/meta/subscribe"))
							s.channels.add(c.getAsString());
						else
							s.channels.remove(c.getAsString());
				}
			r.add("subscription", m.get("subscription"));
			break;
		case "/meta/disconnect":
			if (s != null) {
				sessions.remove(clientId);
				synchronized (s) {
					s.closed = true;
					s.notifyAll();
				}
			}
			break;
		default:
			// A publication: only the agent's answer is delivered, never the request itself; a
			// retried POST carries the same id and is not answered twice
			final JsonObject data = m.getAsJsonObject("data");
			if (s != null && s.published.add(id))
				after.add(() -> deliver(channel, agent.answer(channel, data)));
		}
		JsonArray a = new JsonArray();
		a.add(r);
		return a;
	}

	/** Holds a poll until deliveries are queued, the client disconnects or HOLD passes. */
	private JsonArray poll(Session s, JsonObject ack) throws InterruptedException
	{
		JsonArray a = new JsonArray();
		if (s != null)
			synchronized (s) {
				long end = System.currentTimeMillis() + HOLD;
				while (s.queue.isEmpty() && !s.closed && System.currentTimeMillis() < end)
					s.wait(Math.max(1, end - System.currentTimeMillis()));
				// Deliveries or the ack, never both in one reply
				if (!s.queue.isEmpty()) {
					for (JsonElement d : s.queue)
						a.add(d);
					s.queue.clear();
					return a;
				}
			}
		a.add(ack);
		return a;
	}

	private void deliver(String channel, JsonObject data)
	{
		if (data == null)
			return;
		JsonObject d = new JsonObject();
		d.addProperty("channel", channel);
		d.add("data", data);
		for (Session s : sessions.values())
			synchronized (s) {
				if (s.channels.contains(channel)) {
					s.queue.add(d);
					s.notifyAll();
				}
			}
	}
}
