/*
 * Drives a long-polling Bayeux client. Public calls such as bind, subscribe, publish and
 * disconnect check their arguments and pass a static before-event that can cancel them. They then
 * become ClientRequest objects, queued per URL and synchronous flag and sent as one JSON batch
 * only while the client is Connected and not batching. connect sends a /meta/handshake directly;
 * its reply stores the client id, replays earlier binds and subscriptions from reconnectOrder,
 * flushes the queue and starts the /meta/connect poll loop run by stream and streamCallback. send
 * numbers every request, sendCallback matches replies to requests by id, and each outcome passes a
 * static after-event before the caller's success or failure callback and then complete.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentNullException;
import fm.core.ArrayExtensions;
import fm.core.ArrayListExtensions;
import fm.core.CultureInfo;
import fm.core.DateExtensions;
import fm.core.Delegate;
import fm.core.Global;
import fm.core.HashMapExtensions;
import fm.core.Holder;
import fm.core.IntegerExtensions;
import fm.core.Interlocked;
import fm.core.LongExtensions;
import fm.core.NullableDate;
import fm.core.StringExtensions;
import fm.core.Timer;
import fm.core.TimerCallback;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * State, clientId, the request queue and the batch flag are touched by user calls, HTTP callbacks
 * and the reconnect timer. stateLock is held for state changes and for the swap of requestQueue.
 * customHandlersLock, bindArgsCacheLock, subscribeArgsCacheLock and reconnectOrderLock are held
 * wherever their matching collections are changed below.
 */
public class Client extends BaseClient {
	private static String minimumVersion = "1.0";
	private static String version = "1.0";

	/**
	 * Id of the last message sent. send increments it once per request, so the first request after
	 * construction gets id 1.
	 */
	private Integer counter;
	/**
	 * Added to every request URL as the token query parameter. The constructor falls back to the
	 * current time in ticks when ClientArgs gives none.
	 */
	private String token;
	/**
	 * Connect calls made while a handshake is already in flight. The handshake's callback takes
	 * them all and answers each with that handshake's result.
	 */
	private ArrayList<ConnectArgs> connectArgsQueue;
	private String clientId;
	/**
	 * Latest advice values from server replies. processAdvice overwrites only the ones a reply
	 * carries, so earlier values persist. lastInterval is the delay before the next poll, and
	 * lastReconnect picks the recovery path in streamCallback.
	 */
	private String[] lastHosts;
	private Integer lastInterval;
	private BayeuxNullableReconnectAdvice lastReconnect;
	private ClientState state;
	private Object customHandlersLock;
	/**
	 * Per-channel receive handlers set by setHandler. On delivery they take precedence over a
	 * subscription's own onReceive and over the unhandled-receive fallback.
	 */
	private HashMap<String, SingleCallback<ReceiveArgs>> customHandlers;
	private Object stateLock;
	/**
	 * Pending requests grouped under a key made of the synchronous flag plus the URL. processQueue
	 * swaps the whole map for an empty one and sends each group as one HTTP request.
	 */
	private HashMap<String, ArrayList<ClientRequest>> requestQueue;
	private Object bindArgsCacheLock;
	/**
	 * Maps each bound record key to the BindArgs that bound it. Several keys can share one
	 * BindArgs, which matters when unbind decides whether that BindArgs must still be replayed.
	 */
	private HashMap<String, BindArgs> bindArgsCache;
	private Object subscribeArgsCacheLock;
	/**
	 * Maps each subscribed channel to its SubscribeArgs. streamCallback looks up incoming messages
	 * here by exact channel, and getSubscribedChannels reports its keys.
	 */
	private HashMap<String, SubscribeArgs> subscribeArgsCache;
	private Object reconnectOrderLock;
	/**
	 * BindArgs and SubscribeArgs in the order they first succeeded. A successful handshake replays
	 * them in that order. Unbind and unsubscribe drop an entry once no key or channel refers to it
	 * any more.
	 */
	private ArrayList<Extensible> reconnectOrder;
	private HttpTransfer streamHttpTransfer;
	private Integer streamRequestTimeout;
	/**
	 * When true, reconnectStream polls again at once instead of waiting lastInterval on a timer.
	 */
	private Boolean ignoreBayeuxIntervalAdvice;
	/**
	 * While true, processQueue leaves requests queued; endBatch clears it and flushes.
	 */
	private Boolean inBatch;
	/**
	 * Last delivery fallback, taken from ConnectArgs. It is kept across later connect calls that
	 * do not supply one.
	 */
	private SingleCallback<ReceiveArgs> onUnhandledReceive;
	/**
	 * One-shot timer for a delayed next poll. It is replaced on each delayed reconnect and
	 * disposed by its own callback or by dispose.
	 */
	private Timer reconnectTimer;
	private SendContentArgs lastStreamSendArgs;
	/**
	 * Records confirmed by bind replies, keyed by record key; unbind replies remove them.
	 */
	private BoundRecords boundRecords;
	private String streamRequestUrl;
	private String bindProxyUrl;
	private String connectProxyUrl;
	private String disconnectProxyUrl;
	private String publishProxyUrl;
	private String subscribeProxyUrl;
	private String unbindProxyUrl;
	private String unsubscribeProxyUrl;
	/**
	 * Sent as the key query parameter on every request.
	 */
	private String domainKey;
	private Object userState;
	/**
	 * Arguments of the most recent connect call, reused by the parameterless reconnect.
	 */
	private ConnectArgs lastConnectArgs;

	/**
	 * The before and after handlers below are static, so a handler added once runs for every
	 * Client instance. A before handler can cancel a call, and an after handler can suppress the
	 * call's callbacks, by setting cancel on its args.
	 */
	private static DoubleCallback<Client, BeforeConnectArgs> onBeforeConnect;

	private static DoubleCallback<Client, BeforeBindArgs> onBeforeBind;

	private static DoubleCallback<Client, BeforeDisconnectArgs> onBeforeDisconnect;

	private static DoubleCallback<Client, BeforePublishArgs> onBeforePublish;

	private static DoubleCallback<Client, BeforeSubscribeArgs> onBeforeSubscribe;

	private static DoubleCallback<Client, BeforeUnbindArgs> onBeforeUnbind;

	private static DoubleCallback<Client, BeforeUnsubscribeArgs> onBeforeUnsubscribe;

	private static DoubleCallback<Client, AfterConnectArgs> onAfterConnect;

	private static DoubleCallback<Client, AfterBindArgs> onAfterBind;

	private static DoubleCallback<Client, AfterDisconnectArgs> onAfterDisconnect;

	private static DoubleCallback<Client, AfterPublishArgs> onAfterPublish;

	private static DoubleCallback<Client, AfterSubscribeArgs> onAfterSubscribe;

	private static DoubleCallback<Client, AfterUnbindArgs> onAfterUnbind;

	private static DoubleCallback<Client, AfterUnsubscribeArgs> onAfterUnsubscribe;

	/**
	 * Each add method merges the given handler into its shared static chain with Delegate.combine;
	 * the matching remove method takes it out again.
	 */
	public static void addOnAfterBind(DoubleCallback<Client, AfterBindArgs> value) {
		onAfterBind = Delegate.combine(onAfterBind, value);
	}

	public static void addOnAfterConnect(DoubleCallback<Client, AfterConnectArgs> value) {
		onAfterConnect = Delegate.combine(onAfterConnect, value);
	}

	public static void addOnAfterDisconnect(DoubleCallback<Client, AfterDisconnectArgs> value) {
		onAfterDisconnect = Delegate.combine(onAfterDisconnect, value);
	}

	public static void addOnAfterPublish(DoubleCallback<Client, AfterPublishArgs> value) {
		onAfterPublish = Delegate.combine(onAfterPublish, value);
	}

	public static void addOnAfterSubscribe(DoubleCallback<Client, AfterSubscribeArgs> value) {
		onAfterSubscribe = Delegate.combine(onAfterSubscribe, value);
	}

	public static void addOnAfterUnbind(DoubleCallback<Client, AfterUnbindArgs> value) {
		onAfterUnbind = Delegate.combine(onAfterUnbind, value);
	}

	public static void addOnAfterUnsubscribe(DoubleCallback<Client, AfterUnsubscribeArgs> value) {
		onAfterUnsubscribe = Delegate.combine(onAfterUnsubscribe, value);
	}

	public static void addOnBeforeBind(DoubleCallback<Client, BeforeBindArgs> value) {
		onBeforeBind = Delegate.combine(onBeforeBind, value);
	}

	public static void addOnBeforeConnect(DoubleCallback<Client, BeforeConnectArgs> value) {
		onBeforeConnect = Delegate.combine(onBeforeConnect, value);
	}

	public static void addOnBeforeDisconnect(DoubleCallback<Client, BeforeDisconnectArgs> value) {
		onBeforeDisconnect = Delegate.combine(onBeforeDisconnect, value);
	}

	public static void addOnBeforePublish(DoubleCallback<Client, BeforePublishArgs> value) {
		onBeforePublish = Delegate.combine(onBeforePublish, value);
	}

	public static void addOnBeforeSubscribe(DoubleCallback<Client, BeforeSubscribeArgs> value) {
		onBeforeSubscribe = Delegate.combine(onBeforeSubscribe, value);
	}

	public static void addOnBeforeUnbind(DoubleCallback<Client, BeforeUnbindArgs> value) {
		onBeforeUnbind = Delegate.combine(onBeforeUnbind, value);
	}

	public static void addOnBeforeUnsubscribe(DoubleCallback<Client, BeforeUnsubscribeArgs> value) {
		onBeforeUnsubscribe = Delegate.combine(onBeforeUnsubscribe, value);
	}

	/**
	 * A null url falls back to the client's request URL, so requests with no proxy URL share one
	 * queue entry with those aimed at the request URL.
	 */
	private void addToQueue(ClientRequest request, String url, Boolean synchronous) {
		if (url == null) {
			url = super.getRequestUrl();
		}

		// The queue key is the synchronous flag ("1" or "0") followed by the target URL.
		String key = StringExtensions.format("{0}{1}", synchronous ? "1" : "0", url);

		// addToQueue and the swap in processQueue both run under stateLock, so a request lands
		// either in the map being sent or in the fresh one, never in a map already taken.
		synchronized (stateLock) {
			if (!requestQueue.containsKey(key)) {
				HashMapExtensions.getItem(requestQueue).put(key, new ArrayList<ClientRequest>());
			}

			HashMapExtensions.getItem(requestQueue).get(key).add(request);
		}
	}

	/**
	 * Rejects an empty record list, and any record lacking a key or a JSON value, before the
	 * before-event runs. These errors surface as a thrown ArgumentException, not through
	 * callbacks, and nothing is queued.
	 */
	public Client bind(BindArgs bindArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		if (bindArgs.getRecords() == null || ArrayExtensions.getLength(bindArgs.getRecords()) == 0) {
			throw new ArgumentException("Please specify the record(s) to bind.");
		}

		for (Record record : bindArgs.getRecords()) {
			if (record.getKey() == null) {
				throw new ArgumentException("Each record must specify a key.");
			}
			else if (record.getValueJson() == null) {
				throw new ArgumentException("Each record must specify a value in JSON format.");
			}
		}

		this.performBind(bindArgs);
		return this;
	}

	/**
	 * Returns this for chaining. The handshake result is reported through the callbacks on
	 * connectArgs, not through the return value.
	 */
	public Client connect(ConnectArgs connectArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		this.performConnect(connectArgs);
		return this;
	}

	/**
	 * Connects with default ConnectArgs, which then become the args that the parameterless
	 * reconnect reuses.
	 */
	public Client connect()throws ArgumentException, ClientException, URISyntaxException, Exception {
		return this.connect(new ConnectArgs());
	}

	public Client disconnect(DisconnectArgs disconnectArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		this.performDisconnect(disconnectArgs);
		return this;
	}

	public Client disconnect()throws ArgumentException, ClientException, URISyntaxException, Exception {
		return this.disconnect(new DisconnectArgs());
	}

	/**
	 * Disposes the pending poll timer, if any, before shutting down both the ordinary transfer and
	 * the stream transfer.
	 */
	public void dispose() {
		if (reconnectTimer != null) {
			reconnectTimer.dispose();
		}

		super.getHttpTransfer().shutdown();
		this.getStreamHttpTransfer().shutdown();
	}

	/**
	 * Requests made between startBatch and here are sent together by processQueue, grouped by URL
	 * and synchronous flag. If the client is not yet Connected they stay queued until it is.
	 */
	public Client endBatch()throws ArgumentException, ClientException, URISyntaxException, Exception {
		inBatch = false;
		this.processQueue();
		return this;
	}

	/**
	 * Both shorthand constructors delegate to the ClientArgs constructor, so every default is set
	 * in one place.
	 */
	public Client(String requestUrl) {
		this(new ClientArgs(requestUrl));
	}

	public Client() {
		this(new ClientArgs());
	}

	/**
	 * Fills every setting that ClientArgs leaves unset: a fixed default domain key, the request
	 * URL for polls, a poll timeout 25000 above the request timeout, the current time in ticks as
	 * token, and a new HttpWebRequestTransfer for polls.
	 */
	public Client(ClientArgs clientArgs) {
		super(clientArgs);

		counter = 0;
		inBatch = false;
		boundRecords = new BoundRecords();
		setDomainKey(clientArgs.getDomainKey() != null ? clientArgs.getDomainKey() : "11111111-1111-1111-1111-111111111111");
		setStreamRequestUrl(clientArgs.getStreamRequestUrl() != null ? clientArgs.getStreamRequestUrl() : super.getRequestUrl());
		// A stream timeout of 0 or less means use the default. The long-poll, which the server
		// holds open, then gets more time than an ordinary request; a request timeout of 15000
		// gives a stream timeout of 40000.
		setStreamRequestTimeout(clientArgs.getStreamRequestTimeout() > 0 ? clientArgs.getStreamRequestTimeout() : super.getRequestTimeout() + 25000);
		setIgnoreBayeuxIntervalAdvice(clientArgs.getIgnoreBayeuxIntervalAdvice());
		token = clientArgs.getToken() != null ? clientArgs.getToken() : LongExtensions.toString(DateExtensions.getTicks(DateExtensions.getNow()), CultureInfo.getCurrentCulture());
		setStreamHttpTransfer(clientArgs.getStreamHttpTransfer() != null ? clientArgs.getStreamHttpTransfer() : new HttpWebRequestTransfer());
		// The client starts Disconnected, so requests queued before connect wait until a handshake
		// or a poll reply sets Connected.
		setState(ClientState.Disconnected);
		connectArgsQueue = new ArrayList<ConnectArgs>();
		lastReconnect = new BayeuxNullableReconnectAdvice();
		counter = 0;
		lastHosts = new String[0];
		lastInterval = 0;
		customHandlersLock = new Object();
		customHandlers = new HashMap<String, SingleCallback<ReceiveArgs>>();
		stateLock = new Object();
		requestQueue = new HashMap<String, ArrayList<ClientRequest>>();
		bindArgsCacheLock = new Object();
		bindArgsCache = new HashMap<String, BindArgs>();
		subscribeArgsCacheLock = new Object();
		subscribeArgsCache = new HashMap<String, SubscribeArgs>();
		reconnectOrderLock = new Object();
		reconnectOrder = new ArrayList<Extensible>();
	}

	public String getBindProxyUrl() {
		return bindProxyUrl;
	}

	/**
	 * Reads from the records confirmed by successful bind replies and not yet removed by an unbind
	 * reply.
	 */
	public Record getBoundRecord(String key)throws ArgumentNullException {
		return boundRecords == null ? null : boundRecords.getRecord(key);
	}

	/**
	 * Returns boundRecords.clone(), taken under bindArgsCacheLock, rather than the live
	 * collection.
	 */
	public BoundRecords getBoundRecords() {
		synchronized (bindArgsCacheLock) {
			return boundRecords.clone();
		}
	}

	public String getBoundValueJson(String key)throws ArgumentNullException {
		Record record = this.getBoundRecord(key);
		return record == null ? null : record.getValueJson();
	}

	/**
	 * Prefers the client id the server put in the reply. With no reply, as after a transport
	 * failure, it falls back to the id stored from the last handshake.
	 */
	private String getClientId(Message response) {
		return response != null ? response.getClientId() : this.getClientId();
	}

	public String getClientId() {
		return clientId;
	}

	public String getConnectProxyUrl() {
		return connectProxyUrl;
	}

	public String getDisconnectProxyUrl() {
		return disconnectProxyUrl;
	}

	public String getDomainKey() {
		return domainKey;
	}

	/**
	 * With a reply, callbacks see the server's extensions; without one they see the extensions the
	 * caller sent.
	 */
	private static Extensions getExtensions(Message response, Extensible methodArgs) {
		return response != null ? response.getExtensions() : methodArgs.getExtensions();
	}

	/**
	 * Looks up the exact channel string only; no pattern matching is done here.
	 */
	public SingleCallback<ReceiveArgs> getHandler(String channel) {
		synchronized (customHandlersLock) {
			Holder<SingleCallback<ReceiveArgs>> onReceive = new Holder<SingleCallback<ReceiveArgs>>(null);
			Boolean.valueOf(HashMapExtensions.tryGetValue(customHandlers, channel, onReceive));
			return onReceive.getValue();
		}
	}

	public String getId() {
		return this.getClientId();
	}

	public Boolean getIgnoreBayeuxIntervalAdvice() {
		return ignoreBayeuxIntervalAdvice;
	}

	public String getPublishProxyUrl() {
		return publishProxyUrl;
	}

	public ClientState getState() {
		return state;
	}

	HttpTransfer getStreamHttpTransfer() {
		return streamHttpTransfer;
	}

	public Integer getStreamRequestTimeout() {
		return streamRequestTimeout;
	}

	public String getStreamRequestUrl() {
		return streamRequestUrl;
	}

	/**
	 * Built from the keys of subscribeArgsCache, so it lists the channels the server confirmed,
	 * not the ones merely requested.
	 */
	public SubscribedChannels getSubscribedChannels() {
		synchronized (subscribeArgsCacheLock) {
			return new SubscribedChannels(HashMapExtensions.getKeys(subscribeArgsCache));
		}
	}

	public String getSubscribeProxyUrl() {
		return subscribeProxyUrl;
	}

	/**
	 * A missing reply yields a NullableDate with no value instead of null, so callback args get a
	 * timestamp object even on transport failure.
	 */
	private static NullableDate getTimestamp(Message response) {
		return response != null ? response.getTimestamp() : new NullableDate(null);
	}

	public String getUnbindProxyUrl() {
		return unbindProxyUrl;
	}

	public String getUnsubscribeProxyUrl() {
		return unsubscribeProxyUrl;
	}

	public Object getUserState() {
		return userState;
	}

	/**
	 * A handler on onBeforeBind that sets cancel stops the call here: nothing is queued and none
	 * of the callbacks on bindArgs run.
	 */
	private void performBind(BindArgs bindArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		BeforeBindArgs args = new BeforeBindArgs();
		args.setMethodArgs(bindArgs);
		if (this.<BeforeBindArgs>raiseBeforeEvent(onBeforeBind, args, BeforeBindArgs.class)) {
			Boolean synchronous = super.checkSynchronous(bindArgs.getSynchronous());
			// A per-call proxy URL wins over the client-wide bind proxy URL. If both are null,
			// addToQueue uses the request URL.
			String url = bindArgs.getProxyUrl() != null ? bindArgs.getProxyUrl() : this.getBindProxyUrl();
			final Client client = this;
			ClientRequest request = new ClientRequest();
			request.setMessage(new Message());
			request.getMessage().setChannel("/meta/bind");
			request.getMessage().setBinding(ArrayListExtensions.createArray(bindArgs.getRecords()));
			request.getMessage().setExtensions(bindArgs.getExtensions());
			// Exceptions thrown while handling the reply end in this catch and do not propagate
			// back into sendCallback.
			request.setCallback(new SingleCallback<ClientResponseArgs>() {
				@Override
				public void invoke(ClientResponseArgs responseArgs) {
					try {
						client.performBindCallback(responseArgs);
					}
					catch (Exception e) {}
				}
			});
			// The BindArgs rides along as request state and comes back in responseArgs, which is
			// how performBindCallback knows which call the reply answers.
			request.setState(bindArgs);
			this.addToQueue(request, url, synchronous);
			// processQueue sends at once only while Connected and not batching; otherwise the
			// request waits for the next flush.
			this.processQueue();
		}
	}

	/**
	 * Runs once per bind reply or failure. The after-event can suppress everything. Otherwise a
	 * failure raises onFailure then onComplete, and a success updates the caches, then raises
	 * onSuccess then onComplete.
	 */
	private void performBindCallback(ClientResponseArgs responseArgs)throws ArgumentException, ArgumentNullException {
		BindArgs bindArgs = (BindArgs)(responseArgs.getState());
		AfterBindArgs args = new AfterBindArgs();
		args.setMethodArgs(bindArgs);
		if (this.<AfterBindArgs>raiseAfterEvent(onAfterBind, args, responseArgs, AfterBindArgs.class)) {
			if (responseArgs.getException() != null) {
				raiseBindFailure(bindArgs, responseArgs);
				this.raiseBindComplete(bindArgs, responseArgs);
			}
			else {
				// Caches are filled from the records the server returned, not from those
				// requested, so only keys in the reply get entries in bindArgsCache and
				// boundRecords.
				ArrayList<Record> records = responseArgs.getResponse().getBinding();
				for (Record record : records) {
					synchronized (bindArgsCacheLock) {
						HashMapExtensions.getItem(bindArgsCache).put(record.getKey(), bindArgs);
					}
				}
				// A rebind replays a BindArgs that is already in reconnectOrder, so adding it is
				// skipped to keep one entry per original call.
				if (!bindArgs.getRebind()) {
					synchronized (reconnectOrderLock) {
						reconnectOrder.add(bindArgs);
					}
				}
				for (Record record : records) {
					BoundRecordsExtensions.getItem(boundRecords).put(record.getKey(), record);
				}
				this.raiseBindSuccess(bindArgs, responseArgs);
				this.raiseBindComplete(bindArgs, responseArgs);
			}
		}
	}

	/**
	 * Stored before the before-event runs, so the parameterless reconnect reuses these args even
	 * if a handler cancels this call.
	 */
	private void performConnect(ConnectArgs connectArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		lastConnectArgs = connectArgs;
		BeforeConnectArgs args = new BeforeConnectArgs();
		args.setMethodArgs(connectArgs);
		if (this.<BeforeConnectArgs>raiseBeforeEvent(onBeforeConnect, args, BeforeConnectArgs.class)) {
			// Only a non-null handler replaces the stored fallback, so a later connect without one
			// keeps the earlier one.
			if (connectArgs.getOnUnhandledReceive() != null) {
				onUnhandledReceive = connectArgs.getOnUnhandledReceive();
			}
			// Already Connected: no request is sent. A synthetic reply with latency 0, the current
			// client id, the caller's extensions and the current UTC time goes through the
			// after-event, then the success and complete callbacks.
			if (this.getState() == ClientState.Connected) {
				ClientResponseArgs responseArgs = new ClientResponseArgs();
				responseArgs.setLatency(0);
				responseArgs.setResponse(new Message());
				responseArgs.getResponse().setClientId(this.getClientId());
				responseArgs.getResponse().setExtensions(connectArgs.getExtensions());
				responseArgs.getResponse().setTimestamp(new NullableDate(DateExtensions.getUtcNow()));
				AfterConnectArgs afterArgs = new AfterConnectArgs();
				afterArgs.setMethodArgs(connectArgs);
				if (this.<AfterConnectArgs>raiseAfterEvent(onAfterConnect, afterArgs, responseArgs, AfterConnectArgs.class)) {
					this.raiseConnectSuccess(connectArgs, responseArgs);
					this.raiseConnectComplete(connectArgs, responseArgs);
				}
			}
			else {
				// The check and the move to Connecting happen under one lock, so two concurrent
				// connect calls cannot both start a handshake. The second joins connectArgsQueue
				// and is answered when the first handshake's reply arrives.
				synchronized (stateLock) {
					if (this.getState() == ClientState.Connecting) {
						connectArgsQueue.add(connectArgs);
						return;
					}
					this.setState(ClientState.Connecting);
				}
				Boolean synchronous = super.checkSynchronous(connectArgs.getSynchronous());
				String url = connectArgs.getProxyUrl() != null ? connectArgs.getProxyUrl() : this.getConnectProxyUrl();
				final Client client = this;
				ClientRequest request = new ClientRequest();
				request.setMessage(new Message());
				request.getMessage().setChannel("/meta/handshake");
				request.getMessage().setVersion("1.0");
				request.getMessage().setMinimumVersion("1.0");
				// Only long polling is offered, which matches the /meta/connect requests that
				// stream sends.
				request.getMessage().setSupportedConnectionTypes(new BayeuxConnectionType[] { BayeuxConnectionType.LongPolling });
				request.getMessage().setExtensions(connectArgs.getExtensions());
				request.setCallback(new SingleCallback<ClientResponseArgs>() {
					@Override
					public void invoke(ClientResponseArgs responseArgs) {
						try {
							client.performConnectCallback(responseArgs);
						}
						catch (Exception e) {}
					}
				});
				request.setState(connectArgs);
				// rehandshake fills lastClientId with the previous id, and this passes it along
				// with the new handshake.
				if (!StringExtensions.isNullOrEmpty(connectArgs.getLastClientId())) {
					request.getMessage().setLastClientId(connectArgs.getLastClientId());
				}
				// The handshake goes straight to send instead of addToQueue, because processQueue
				// holds every queued request until the state is Connected, which the handshake
				// must bring about first.
				this.send(request, url, synchronous, false);
			}
		}
	}

	private void performConnectCallback(ClientResponseArgs responseArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		ConnectArgs connectArgs = (ConnectArgs)(responseArgs.getState());
		AfterConnectArgs args = new AfterConnectArgs();
		args.setMethodArgs(connectArgs);
		if (this.<AfterConnectArgs>raiseAfterEvent(onAfterConnect, args, responseArgs, AfterConnectArgs.class)) {
			if (responseArgs.getException() != null) {
				// State returns to Disconnected before the callbacks run, so an onFailure or
				// onComplete handler can call connect again. Connect calls that waited for this
				// handshake fail with it.
				ArrayList<ConnectArgs> otherConnects;
				synchronized (stateLock) {
					this.setState(ClientState.Disconnected);
					otherConnects = connectArgsQueue;
					connectArgsQueue = new ArrayList<ConnectArgs>();
				}
				// raiseConnectFailure starts from false. Only an onFailure handler on this first
				// connect that sets reconnect leads to another handshake; the answers of the
				// waiting connects are ignored.
				Boolean reconnect = this.raiseConnectFailure(connectArgs, responseArgs, false);
				this.raiseConnectComplete(connectArgs, responseArgs);
				for (ConnectArgs otherConnect : otherConnects) {
					this.raiseConnectFailure(otherConnect, responseArgs, false);
					this.raiseConnectComplete(otherConnect, responseArgs);
				}
				// rehandshake marks the args as a reconnect, keeps the old client id and calls
				// connect again from the Disconnected state set above.
				if (reconnect) {
					this.rehandshake(connectArgs);
				}
			}
			else {
				// The new client id is stored before replay, so the replayed bind and subscribe
				// requests carry it when they are sent.
				this.setClientId(responseArgs.getResponse().getClientId());
				// Replayed calls are flagged as rebind or resubscribe exactly when this connect is
				// a reconnect. The flag is reported to their callbacks and, when true, keeps them
				// from being added to reconnectOrder a second time.
				Boolean rebind = connectArgs.getReconnect();
				Boolean resubscribe = connectArgs.getReconnect();
				// The state is still Connecting here, so each replayed bind or subscribe only
				// lands in requestQueue. They are sent together by processQueue below, after the
				// state turns Connected.
				synchronized (reconnectOrderLock) {
					for (Extensible extensible : reconnectOrder) {
						BindArgs bindArgs = (BindArgs)Global.tryCast(extensible, BindArgs.class);
						if (bindArgs != null) {
							bindArgs.setRebind(rebind);
							this.bind(bindArgs);
						}
						else {
							SubscribeArgs subscribeArgs = (SubscribeArgs)Global.tryCast(extensible, SubscribeArgs.class);
							if (subscribeArgs != null) {
								subscribeArgs.setResubscribe(resubscribe);
								this.subscribe(subscribeArgs);
							}
						}
					}
				}
				// Waiting connect calls are taken only after replay, so their callbacks run once
				// the earlier binds and subscriptions are already queued.
				ArrayList<ConnectArgs> otherConnects;
				synchronized (stateLock) {
					this.setState(ClientState.Connected);
					otherConnects = connectArgsQueue;
					connectArgsQueue = new ArrayList<ConnectArgs>();
				}
				this.raiseConnectSuccess(connectArgs, responseArgs);
				this.raiseConnectComplete(connectArgs, responseArgs);
				// Each waiting connect gets its own after-event, since it has not passed through
				// one for this reply, and a handler can cancel its callbacks individually.
				for (ConnectArgs otherConnect : otherConnects) {
					AfterConnectArgs afterArgs = new AfterConnectArgs();
					afterArgs.setMethodArgs(otherConnect);
					if (this.<AfterConnectArgs>raiseAfterEvent(onAfterConnect, afterArgs, responseArgs, AfterConnectArgs.class)) {
						this.raiseConnectSuccess(otherConnect, responseArgs);
						this.raiseConnectComplete(otherConnect, responseArgs);
					}
				}
				// Flushes the user requests queued while connecting together with the replayed
				// ones, then starts the first long-poll.
				this.processQueue();
				this.stream(connectArgs);
			}
		}
	}

	/**
	 * Disconnect is queued like any other request, so it is sent only while Connected; during a
	 * batch it waits for endBatch.
	 */
	private void performDisconnect(DisconnectArgs disconnectArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		BeforeDisconnectArgs args = new BeforeDisconnectArgs();
		args.setMethodArgs(disconnectArgs);
		if (this.<BeforeDisconnectArgs>raiseBeforeEvent(onBeforeDisconnect, args, BeforeDisconnectArgs.class)) {
			Boolean synchronous = super.checkSynchronous(disconnectArgs.getSynchronous());
			String url = disconnectArgs.getProxyUrl() != null ? disconnectArgs.getProxyUrl() : this.getDisconnectProxyUrl();
			final Client client = this;
			ClientRequest request = new ClientRequest();
			request.setMessage(new Message());
			request.getMessage().setChannel("/meta/disconnect");
			request.getMessage().setExtensions(disconnectArgs.getExtensions());
			request.setCallback(new SingleCallback<ClientResponseArgs>() {
				@Override
				public void invoke(ClientResponseArgs responseArgs) {
					try {
						client.performDisconnectCallback(responseArgs);
					}
					catch (Exception e) {}
				}
			});
			request.setState(disconnectArgs);
			this.addToQueue(request, url, synchronous);
			this.processQueue();
		}
	}

	private void performDisconnectCallback(ClientResponseArgs responseArgs) {
		DisconnectArgs disconnectArgs = (DisconnectArgs)(responseArgs.getState());
		AfterDisconnectArgs args = new AfterDisconnectArgs();
		args.setMethodArgs(disconnectArgs);
		if (this.<AfterDisconnectArgs>raiseAfterEvent(onAfterDisconnect, args, responseArgs, AfterDisconnectArgs.class)) {
			if (responseArgs.getException() != null) {
				this.raiseDisconnectFailure(disconnectArgs, responseArgs);
				this.raiseDisconnectComplete(disconnectArgs, responseArgs);
			}
			else {
				// The state goes Disconnected first, so a poll reply arriving later is ignored by
				// streamCallback and stream starts no new poll.
				synchronized (stateLock) {
					this.setState(ClientState.Disconnected);
				}
				// Clearing both caches and reconnectOrder means a later connect starts fresh and
				// replays nothing.
				synchronized (bindArgsCacheLock) {
					bindArgsCache.clear();
				}
				synchronized (subscribeArgsCacheLock) {
					subscribeArgsCache.clear();
				}
				synchronized (reconnectOrderLock) {
					reconnectOrder.clear();
				}
				this.raiseDisconnectSuccess(disconnectArgs, responseArgs);
				this.raiseDisconnectComplete(disconnectArgs, responseArgs);
			}
		}
	}

	/**
	 * Unlike the other calls, a publish is sent on the user's own channel rather than a /meta
	 * channel, and its reply changes no client state.
	 */
	private void performPublish(PublishArgs publishArgs) throws ArgumentException, ClientException, URISyntaxException, Exception{
		BeforePublishArgs args = new BeforePublishArgs();
		args.setMethodArgs(publishArgs);
		if (this.<BeforePublishArgs>raiseBeforeEvent(onBeforePublish, args, BeforePublishArgs.class)) {
			Boolean synchronous = super.checkSynchronous(publishArgs.getSynchronous());
			String url = publishArgs.getProxyUrl() != null ? publishArgs.getProxyUrl() : this.getPublishProxyUrl();
			final Client client = this;
			ClientRequest request = new ClientRequest();
			request.setMessage(new Message());
			request.getMessage().setChannel(publishArgs.getChannel());
			request.getMessage().setDataJson(publishArgs.getDataJson());
			request.getMessage().setExtensions(publishArgs.getExtensions());
			request.setCallback(new SingleCallback<ClientResponseArgs>() {
				@Override
				public void invoke(ClientResponseArgs responseArgs) {
					try {
						client.performPublishCallback(responseArgs);
					}
					catch (Exception e) {}
				}
			});
			request.setState(publishArgs);
			this.addToQueue(request, url, synchronous);
			this.processQueue();
		}
	}

	/**
	 * Success and failure only raise callbacks; a failed publish is neither retried nor requeued
	 * here.
	 */
	private void performPublishCallback(ClientResponseArgs responseArgs) throws ArgumentException, Exception{
		PublishArgs publishArgs = (PublishArgs)(responseArgs.getState());
		AfterPublishArgs args = new AfterPublishArgs();
		args.setMethodArgs(publishArgs);
		if (this.<AfterPublishArgs>raiseAfterEvent(onAfterPublish, args, responseArgs, AfterPublishArgs.class)) {
			if (responseArgs.getException() != null) {
				raisePublishFailure(publishArgs, responseArgs);
				this.raisePublishComplete(publishArgs, responseArgs);
			}
			else {
				this.raisePublishSuccess(publishArgs, responseArgs);
				this.raisePublishComplete(publishArgs, responseArgs);
			}
		}
	}

	private void performSubscribe(SubscribeArgs subscribeArgs) throws ArgumentException, ClientException, URISyntaxException, Exception{
		BeforeSubscribeArgs args = new BeforeSubscribeArgs();
		args.setMethodArgs(subscribeArgs);
		if (this.<BeforeSubscribeArgs>raiseBeforeEvent(onBeforeSubscribe, args, BeforeSubscribeArgs.class)) {
			Boolean synchronous = super.checkSynchronous(subscribeArgs.getSynchronous());
			String url = subscribeArgs.getProxyUrl() != null ? subscribeArgs.getProxyUrl() : this.getSubscribeProxyUrl();
			final Client client = this;
			ClientRequest request = new ClientRequest();
			request.setMessage(new Message());
			request.getMessage().setChannel("/meta/subscribe");
			request.getMessage().setSubscription(ArrayListExtensions.createArray(subscribeArgs.getChannels()));
			request.getMessage().setExtensions(subscribeArgs.getExtensions());
			request.setCallback(new SingleCallback<ClientResponseArgs>() {
				@Override
				public void invoke(ClientResponseArgs responseArgs) {
					try {
						client.performSubscribeCallback(responseArgs);
					}
					catch (Exception e) {}
				}
			});
			request.setState(subscribeArgs);
			this.addToQueue(request, url, synchronous);
			this.processQueue();
		}
	}

	private void performSubscribeCallback(ClientResponseArgs responseArgs) throws ArgumentException, ArgumentNullException{
		SubscribeArgs subscribeArgs = (SubscribeArgs)(responseArgs.getState());
		AfterSubscribeArgs args = new AfterSubscribeArgs();
		args.setMethodArgs(subscribeArgs);
		if (this.<AfterSubscribeArgs>raiseAfterEvent(onAfterSubscribe, args, responseArgs, AfterSubscribeArgs.class)) {
			if (responseArgs.getException() != null) {
				raiseSubscribeFailure(subscribeArgs, responseArgs);
				this.raiseSubscribeComplete(subscribeArgs, responseArgs);
			}
			else {
				// Only channels the server confirmed are cached, each pointing to this
				// SubscribeArgs, so that deliveries on the channel can reach its onReceive.
				ArrayList<String> subscription = responseArgs.getResponse().getSubscription();
				for (String channel : subscription) {
					synchronized (subscribeArgsCacheLock) {
						HashMapExtensions.getItem(subscribeArgsCache).put(channel, subscribeArgs);
					}
				}
				// As with binds, a resubscribe already has its entry in reconnectOrder.
				if (!subscribeArgs.getResubscribe()) {
					synchronized (reconnectOrderLock) {
						reconnectOrder.add(subscribeArgs);
					}
				}
				this.raiseSubscribeSuccess(subscribeArgs, responseArgs);
				this.raiseSubscribeComplete(subscribeArgs, responseArgs);
			}
		}
	}

	/**
	 * unbind requires record keys only, yet the whole records are sent as the binding of a
	 * /meta/unbind message.
	 */
	private void performUnbind(UnbindArgs unbindArgs) throws ArgumentException, ClientException, URISyntaxException, Exception{
		BeforeUnbindArgs args = new BeforeUnbindArgs();
		args.setMethodArgs(unbindArgs);
		if (this.<BeforeUnbindArgs>raiseBeforeEvent(onBeforeUnbind, args, BeforeUnbindArgs.class)) {
			Boolean synchronous = super.checkSynchronous(unbindArgs.getSynchronous());
			String url = unbindArgs.getProxyUrl() != null ? unbindArgs.getProxyUrl() : this.getUnbindProxyUrl();
			final Client client = this;
			ClientRequest request = new ClientRequest();
			request.setMessage(new Message());
			request.getMessage().setChannel("/meta/unbind");
			request.getMessage().setBinding(ArrayListExtensions.createArray(unbindArgs.getRecords()));
			request.getMessage().setExtensions(unbindArgs.getExtensions());
			request.setCallback(new SingleCallback<ClientResponseArgs>() {
				@Override
				public void invoke(ClientResponseArgs responseArgs) {
					try {
						client.performUnbindCallback(responseArgs);
					}
					catch (Exception e) {}
				}
			});
			request.setState(unbindArgs);
			this.addToQueue(request, url, synchronous);
			this.processQueue();
		}
	}

	private void performUnbindCallback(ClientResponseArgs responseArgs) throws ArgumentException, ArgumentNullException{
		UnbindArgs unbindArgs = (UnbindArgs)(responseArgs.getState());
		AfterUnbindArgs args = new AfterUnbindArgs();
		args.setMethodArgs(unbindArgs);
		if (this.<AfterUnbindArgs>raiseAfterEvent(onAfterUnbind, args, responseArgs, AfterUnbindArgs.class)) {
			if (responseArgs.getException() != null) {
				raiseUnbindFailure(unbindArgs, responseArgs);
				this.raiseUnbindComplete(unbindArgs, responseArgs);
			}
			else {
				// For each record key the server unbound, the owning BindArgs is trimmed, so a
				// later replay does not bind that key again.
				ArrayList<Record> records = responseArgs.getResponse().getBinding();
				for (Record record : records) {
					synchronized (bindArgsCacheLock) {
						Holder<BindArgs> cachedBindArgs = new Holder<BindArgs>(null);
						Boolean.valueOf(HashMapExtensions.tryGetValue(bindArgsCache, record.getKey(), cachedBindArgs));
						if (cachedBindArgs.getValue() != null) {
							ArrayList<Record> cachedRecords = ArrayListExtensions.createArray(cachedBindArgs.getValue().getRecords());
							// Decrementing index after removeAt revisits the same slot, which now
							// holds the next record, so adjacent copies of the key are all
							// removed. For keys [a, a, b] and key a: removing at 0 gives [a, b],
							// index returns to 0, and removing again gives [b].
							for (Integer index = 0; index < ArrayListExtensions.getCount(cachedRecords); index++) {
								if (ArrayListExtensions.getItem(cachedRecords).get(index).getKey().equals(record.getKey())) {
									ArrayListExtensions.removeAt(cachedRecords, index);
									index--;
								}
							}
							cachedBindArgs.getValue().setRecords(cachedRecords.toArray(new Record[0]));
							HashMapExtensions.remove(bindArgsCache, record.getKey());
							// The BindArgs leaves reconnectOrder only when no other key still maps
							// to it. For example, a BindArgs for keys a and b stays after
							// unbinding a, now with records [b], and goes after unbinding b.
							if (!bindArgsCache.containsValue(cachedBindArgs.getValue())) {
								synchronized (reconnectOrderLock) {
									reconnectOrder.remove(cachedBindArgs.getValue());
								}
							}
						}
					}
				}
				// boundRecords loses the keys the server returned, so getBoundRecord no longer
				// finds them.
				for (Record record : records) {
					boundRecords.remove(record.getKey());
				}
				this.raiseUnbindSuccess(unbindArgs, responseArgs);
				this.raiseUnbindComplete(unbindArgs, responseArgs);
			}
		}
	}

	private void performUnsubscribe(UnsubscribeArgs unsubscribeArgs) throws ArgumentException, ClientException, URISyntaxException, Exception{
		BeforeUnsubscribeArgs args = new BeforeUnsubscribeArgs();
		args.setMethodArgs(unsubscribeArgs);
		if (this.<BeforeUnsubscribeArgs>raiseBeforeEvent(onBeforeUnsubscribe, args, BeforeUnsubscribeArgs.class)) {
			Boolean synchronous = super.checkSynchronous(unsubscribeArgs.getSynchronous());
			String url = unsubscribeArgs.getProxyUrl() != null ? unsubscribeArgs.getProxyUrl() : this.getUnsubscribeProxyUrl();
			final Client client = this;
			ClientRequest request = new ClientRequest();
			request.setMessage(new Message());
			request.getMessage().setChannel("/meta/unsubscribe");
			request.getMessage().setSubscription(ArrayListExtensions.createArray(unsubscribeArgs.getChannels()));
			request.getMessage().setExtensions(unsubscribeArgs.getExtensions());
			request.setCallback(new SingleCallback<ClientResponseArgs>() {
				@Override
				public void invoke(ClientResponseArgs responseArgs) {
					try {
						client.performUnsubscribeCallback(responseArgs);
					}
					catch (Exception e) {}
				}
			});
			request.setState(unsubscribeArgs);
			this.addToQueue(request, url, synchronous);
			this.processQueue();
		}
	}

	private void performUnsubscribeCallback(ClientResponseArgs responseArgs) throws ArgumentException, ArgumentNullException{
		UnsubscribeArgs unsubscribeArgs = (UnsubscribeArgs)(responseArgs.getState());
		AfterUnsubscribeArgs args = new AfterUnsubscribeArgs();
		args.setMethodArgs(unsubscribeArgs);
		if (this.<AfterUnsubscribeArgs>raiseAfterEvent(onAfterUnsubscribe, args, responseArgs, AfterUnsubscribeArgs.class)) {
			if (responseArgs.getException() != null) {
				this.raiseUnsubscribeFailure(unsubscribeArgs, responseArgs);
				this.raiseUnsubscribeComplete(unsubscribeArgs, responseArgs);
			}
			else {
				// Mirrors the unbind cleanup for channels: the SubscribeArgs loses the channel,
				// its cache entry goes, and the args leave reconnectOrder once no channel maps to
				// them.
				ArrayList<String> subscription = responseArgs.getResponse().getSubscription();
				for (String channel : subscription) {
					synchronized (subscribeArgsCacheLock) {
						Holder<SubscribeArgs> cachedSubscribeArgs = new Holder<SubscribeArgs>(null);
						Boolean.valueOf(HashMapExtensions.tryGetValue(subscribeArgsCache, channel, cachedSubscribeArgs));
						if (cachedSubscribeArgs.getValue() != null) {
							ArrayList<String> cachedChannels = ArrayListExtensions.createArray(cachedSubscribeArgs.getValue().getChannels());
							// ArrayList.remove(Object) drops only the first equal channel string
							// from the cached list.
							cachedChannels.remove(channel);
							cachedSubscribeArgs.getValue().setChannels(cachedChannels.toArray(new String[0]));
							HashMapExtensions.remove(subscribeArgsCache, channel);
							if (!subscribeArgsCache.containsValue(cachedSubscribeArgs.getValue())) {
								synchronized (reconnectOrderLock) {
									reconnectOrder.remove(cachedSubscribeArgs.getValue());
								}
							}
						}
					}
				}
				this.raiseUnsubscribeSuccess(unsubscribeArgs, responseArgs);
				this.raiseUnsubscribeComplete(unsubscribeArgs, responseArgs);
			}
		}
	}

	/**
	 * Fields absent from the advice leave the previous value in place, so an interval or reconnect
	 * value persists across replies until the server sends a new one.
	 */
	private void processAdvice(BayeuxBaseAdvice advice) {
		if (advice.getHosts() != null) {
			lastHosts = advice.getHosts();
		}
		if (advice.getInterval().getHasValue()) {
			lastInterval = advice.getInterval().getValue();
		}
		if (advice.getReconnect().getHasValue()) {
			lastReconnect = advice.getReconnect();
		}
	}

	/**
	 * Returns without sending while not Connected or while batching, and requests stay queued.
	 * Otherwise the map is swapped under the lock and sent outside it, so the HTTP send does not
	 * hold stateLock.
	 */
	private void processQueue() throws ArgumentException, ClientException, URISyntaxException, Exception{
		HashMap<String, ArrayList<ClientRequest>> queue;
		synchronized (stateLock) {
			if (this.getState() != ClientState.Connected || inBatch) {
				return;
			}
			queue = requestQueue;
			requestQueue = new HashMap<String, ArrayList<ClientRequest>>();
		}
		for (String key : HashMapExtensions.getKeys(queue)) {
			Boolean synchronous = StringExtensions.substring(key, 0, 1).equals("1");
			String url = key.substring(1);
			this.send(HashMapExtensions.getItem(queue).get(key).toArray(new ClientRequest[0]), url, synchronous, false);
		}
	}

	/**
	 * A null or empty channel or data string throws before the before-event runs, and nothing is
	 * queued.
	 */
	public Client publish(PublishArgs publishArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		if (StringExtensions.isNullOrEmpty(publishArgs.getChannel())) {
			throw new ArgumentException("Please specify the channel to which the data should be published.");
		}
		else if (StringExtensions.isNullOrEmpty(publishArgs.getDataJson())) {
			throw new ArgumentException("Please specify the data to publish.");
		}
		this.performPublish(publishArgs);
		return this;
	}

	/**
	 * Copies the reply's latency, exception and response onto the event args so that handlers see
	 * the outcome. It returns false when a handler set cancel, and the caller then skips every
	 * per-call callback.
	 */
	private <T extends ClientAfterEventArgs> Boolean raiseAfterEvent(DoubleCallback<Client, T> eventMethod, T args, ClientResponseArgs responseArgs, Class<T> genericT) {
		args.setLatency(responseArgs.getLatency());
		args.setException(responseArgs.getException());
		args.setResponse(responseArgs.getResponse());
		this.<T>raiseEvent(eventMethod, args, genericT);
		return !args.getCancel();
	}

	/**
	 * Returns false when a handler set cancel, which makes the calling perform method build and
	 * queue nothing.
	 */
	private <T extends ClientBeforeEventArgs> Boolean raiseBeforeEvent(DoubleCallback<Client, T> eventMethod, T args, Class<T> genericT) {
		this.<T>raiseEvent(eventMethod, args, genericT);
		return !args.getCancel();
	}

	/**
	 * Called after onSuccess or onFailure in both branches of performBindCallback, carrying the
	 * rebind flag and values taken from the reply when there is one.
	 */
	private void raiseBindComplete(BindArgs bindArgs, ClientResponseArgs responseArgs) {
		if (bindArgs.getOnComplete() != null) {
			BindCompleteArgs args = new BindCompleteArgs();
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), bindArgs));
			args.setIsRebind(bindArgs.getRebind());
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			bindArgs.getOnComplete().invoke(args);
		}
	}

	private void raiseBindFailure(BindArgs bindArgs, ClientResponseArgs responseArgs) {
		if (bindArgs.getOnFailure() != null) {
			BindFailureArgs args = new BindFailureArgs();
			args.setException(responseArgs.getException());
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), bindArgs));
			args.setIsRebind(bindArgs.getRebind());
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			bindArgs.getOnFailure().invoke(args);
		}
	}

	/**
	 * Reports the records from the reply rather than the requested ones.
	 */
	private void raiseBindSuccess(BindArgs bindArgs, ClientResponseArgs responseArgs)throws ArgumentException, ArgumentNullException {
		if (bindArgs.getOnSuccess() != null) {
			BindSuccessArgs args = new BindSuccessArgs();
			args.setRecords(responseArgs.getResponse().getBinding().toArray(new Record[0]));
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), bindArgs));
			args.setIsRebind(bindArgs.getRebind());
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			bindArgs.getOnSuccess().invoke(args);
		}
	}

	private void raiseConnectComplete(ConnectArgs connectArgs, ClientResponseArgs responseArgs) {
		if (connectArgs.getOnComplete() != null) {
			ConnectCompleteArgs args = new ConnectCompleteArgs();
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), connectArgs));
			args.setIsReconnect(connectArgs.getReconnect());
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			connectArgs.getOnComplete().invoke(args);
		}
	}

	/**
	 * The reconnect parameter is the default answer. The onFailure handler may change reconnect on
	 * its args, and that value is returned; with no onFailure handler the default comes back
	 * unchanged.
	 */
	private Boolean raiseConnectFailure(ConnectArgs connectArgs, ClientResponseArgs responseArgs, Boolean reconnect) {
		if (connectArgs.getOnFailure() != null) {
			ConnectFailureArgs args = new ConnectFailureArgs();
			args.setException(responseArgs.getException());
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), connectArgs));
			args.setReconnect(reconnect);
			args.setIsReconnect(connectArgs.getReconnect());
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			connectArgs.getOnFailure().invoke(args);
			reconnect = args.getReconnect();
		}
		return reconnect;
	}

	private void raiseConnectSuccess(ConnectArgs connectArgs, ClientResponseArgs responseArgs) {
		if (connectArgs.getOnSuccess() != null) {
			ConnectSuccessArgs args = new ConnectSuccessArgs();
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), connectArgs));
			args.setIsReconnect(connectArgs.getReconnect());
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			connectArgs.getOnSuccess().invoke(args);
		}
	}

	/**
	 * A null onReceive means no handler matched, and the message is dropped. Channel, data,
	 * extensions and timestamp come from the pushed message itself; latency comes from the poll
	 * reply that carried it.
	 */
	private void raiseDelivery(SingleCallback<ReceiveArgs> onReceive, Message response, ClientResponseArgs responseArgs)throws ArgumentException, Exception {
		if (onReceive != null) {
			ReceiveArgs args = new ReceiveArgs();
			args.setChannel(response.getChannel());
			args.setDataJson(response.getDataJson());
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(response.getExtensions());
			args.setTimestamp(getTimestamp(response));
			args.setClientId(getClientId(response));
			args.setClient(this);
			onReceive.invoke(args);
		}
	}

	private void raiseDisconnectComplete(DisconnectArgs disconnectArgs, ClientResponseArgs responseArgs) {
		if (disconnectArgs.getOnComplete() != null) {
			DisconnectCompleteArgs args = new DisconnectCompleteArgs();
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), disconnectArgs));
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			disconnectArgs.getOnComplete().invoke(args);
		}
	}

	private void raiseDisconnectFailure(DisconnectArgs disconnectArgs, ClientResponseArgs responseArgs) {
		if (disconnectArgs.getOnFailure() != null) {
			DisconnectFailureArgs args = new DisconnectFailureArgs();
			args.setException(responseArgs.getException());
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), disconnectArgs));
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			disconnectArgs.getOnFailure().invoke(args);
		}
	}

	private void raiseDisconnectSuccess(DisconnectArgs disconnectArgs, ClientResponseArgs responseArgs) {
		if (disconnectArgs.getOnSuccess() != null) {
			DisconnectSuccessArgs args = new DisconnectSuccessArgs();
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), disconnectArgs));
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			disconnectArgs.getOnSuccess().invoke(args);
		}
	}

	/**
	 * Sets the client on the args before the handler chain runs, even when no handler is
	 * registered.
	 */
	private <T extends ClientEventArgs> void raiseEvent(DoubleCallback<Client, T> eventMethod, T args, Class<T> genericT) {
		args.setClient(this);
		if (eventMethod != null) {
			eventMethod.invoke(this, args);
		}
	}

	private void raisePublishComplete(PublishArgs publishArgs, ClientResponseArgs responseArgs) {
		if (publishArgs.getOnComplete() != null) {
			PublishCompleteArgs args = new PublishCompleteArgs();
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), publishArgs));
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			publishArgs.getOnComplete().invoke(args);
		}
	}

	private void raisePublishFailure(PublishArgs publishArgs, ClientResponseArgs responseArgs) {
		if (publishArgs.getOnFailure() != null) {
			PublishFailureArgs args = new PublishFailureArgs();
			args.setException(responseArgs.getException());
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), publishArgs));
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			publishArgs.getOnFailure().invoke(args);
		}
	}

	/**
	 * Channel and data come from the server's reply to the publish.
	 */
	private void raisePublishSuccess(PublishArgs publishArgs, ClientResponseArgs responseArgs)throws ArgumentException, Exception {
		if (publishArgs.getOnSuccess() != null) {
			PublishSuccessArgs args = new PublishSuccessArgs();
			args.setChannel(responseArgs.getResponse().getChannel());
			args.setDataJson(responseArgs.getResponse().getDataJson());
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), publishArgs));
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			publishArgs.getOnSuccess().invoke(args);
		}
	}

	/**
	 * Does nothing, not even a state change, unless a client id is held or the args ask for
	 * repeated stream failure reports. Otherwise the state becomes Connecting when a reconnect
	 * follows and Disconnected when none does, and this happens before onStreamFailure runs, so
	 * the handler sees the new state.
	 */
	private void raiseStreamFailure(ConnectArgs connectArgs, ClientResponseArgs responseArgs, Boolean willReconnect) {
		if (!StringExtensions.isNullOrEmpty(this.getClientId()) || connectArgs.getRepeatOnStreamFailures()) {
			synchronized (stateLock) {
				if (willReconnect) {
					this.setState(ClientState.Connecting);
				}
				else {
					this.setState(ClientState.Disconnected);
				}
			}
			if (connectArgs.getOnStreamFailure() != null) {
				StreamFailureArgs args = new StreamFailureArgs();
				args.setException(responseArgs.getException());
				args.setLatency(responseArgs.getLatency());
				args.setExtensions(getExtensions(responseArgs.getResponse(), connectArgs));
				args.setWillReconnect(willReconnect);
				args.setTimestamp(getTimestamp(responseArgs.getResponse()));
				args.setClientId(getClientId(responseArgs.getResponse()));
				args.setClient(this);
				connectArgs.getOnStreamFailure().invoke(args);
			}
		}
	}

	private void raiseSubscribeComplete(SubscribeArgs subscribeArgs, ClientResponseArgs responseArgs) {
		if (subscribeArgs.getOnComplete() != null) {
			SubscribeCompleteArgs args = new SubscribeCompleteArgs();
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), subscribeArgs));
			args.setIsResubscribe(subscribeArgs.getResubscribe());
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			subscribeArgs.getOnComplete().invoke(args);
		}
	}

	private void raiseSubscribeFailure(SubscribeArgs subscribeArgs, ClientResponseArgs responseArgs) {
		if (subscribeArgs.getOnFailure() != null) {
			SubscribeFailureArgs args = new SubscribeFailureArgs();
			args.setException(responseArgs.getException());
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), subscribeArgs));
			args.setIsResubscribe(subscribeArgs.getResubscribe());
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			subscribeArgs.getOnFailure().invoke(args);
		}
	}

	/**
	 * Channels come from the subscription list in the server's reply.
	 */
	private void raiseSubscribeSuccess(SubscribeArgs subscribeArgs, ClientResponseArgs responseArgs)throws ArgumentException, ArgumentNullException {
		if (subscribeArgs.getOnSuccess() != null) {
			SubscribeSuccessArgs args = new SubscribeSuccessArgs();
			args.setChannels(responseArgs.getResponse().getSubscription().toArray(new String[0]));
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), subscribeArgs));
			args.setIsResubscribe(subscribeArgs.getResubscribe());
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			subscribeArgs.getOnSuccess().invoke(args);
		}
	}

	private void raiseUnbindComplete(UnbindArgs unbindArgs, ClientResponseArgs responseArgs) {
		if (unbindArgs.getOnComplete() != null) {
			UnbindCompleteArgs args = new UnbindCompleteArgs();
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), unbindArgs));
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			unbindArgs.getOnComplete().invoke(args);
		}
	}

	private void raiseUnbindFailure(UnbindArgs unbindArgs, ClientResponseArgs responseArgs) {
		if (unbindArgs.getOnFailure() != null) {
			UnbindFailureArgs args = new UnbindFailureArgs();
			args.setException(responseArgs.getException());
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), unbindArgs));
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			unbindArgs.getOnFailure().invoke(args);
		}
	}

	private void raiseUnbindSuccess(UnbindArgs unbindArgs, ClientResponseArgs responseArgs) throws ArgumentException, ArgumentNullException{
		if (unbindArgs.getOnSuccess() != null) {
			UnbindSuccessArgs args = new UnbindSuccessArgs();
			args.setRecords(responseArgs.getResponse().getBinding().toArray(new Record[0]));
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), unbindArgs));
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			unbindArgs.getOnSuccess().invoke(args);
		}
	}

	private void raiseUnsubscribeComplete(UnsubscribeArgs unsubscribeArgs, ClientResponseArgs responseArgs) {
		if (unsubscribeArgs.getOnComplete() != null) {
			UnsubscribeCompleteArgs args = new UnsubscribeCompleteArgs();
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), unsubscribeArgs));
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			unsubscribeArgs.getOnComplete().invoke(args);
		}
	}

	private void raiseUnsubscribeFailure(UnsubscribeArgs unsubscribeArgs, ClientResponseArgs responseArgs) {
		if (unsubscribeArgs.getOnFailure() != null) {
			UnsubscribeFailureArgs args = new UnsubscribeFailureArgs();
			args.setException(responseArgs.getException());
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), unsubscribeArgs));
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			unsubscribeArgs.getOnFailure().invoke(args);
		}
	}

	private void raiseUnsubscribeSuccess(UnsubscribeArgs unsubscribeArgs, ClientResponseArgs responseArgs)throws ArgumentException, ArgumentNullException {
		if (unsubscribeArgs.getOnSuccess() != null) {
			UnsubscribeSuccessArgs args = new UnsubscribeSuccessArgs();
			args.setChannels(responseArgs.getResponse().getSubscription().toArray(new String[0]));
			args.setLatency(responseArgs.getLatency());
			args.setExtensions(getExtensions(responseArgs.getResponse(), unsubscribeArgs));
			args.setTimestamp(getTimestamp(responseArgs.getResponse()));
			args.setClientId(getClientId(responseArgs.getResponse()));
			args.setClient(this);
			unsubscribeArgs.getOnSuccess().invoke(args);
		}
	}

	/**
	 * Resumes polling without a handshake and keeps the stored client id. It does nothing if
	 * already Connected or Connecting, and the check and the move to Connecting share one lock, so
	 * two callers cannot start two polls.
	 */
	public Client reconnect(ConnectArgs connectArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		synchronized (stateLock) {
			if (this.getState() == ClientState.Connected || this.getState() == ClientState.Connecting) {
				return this;
			}
			this.setState(ClientState.Connecting);
		}
		this.stream(connectArgs);
		return this;
	}

	/**
	 * Uses the args of the most recent connect call, which are null until connect has been called
	 * once.
	 */
	public Client reconnect()throws ArgumentException, ClientException, URISyntaxException, Exception {
		return this.reconnect(lastConnectArgs);
	}

	/**
	 * Either polls again at once or schedules the poll after lastInterval, the most recent
	 * interval advice, which starts at 0 before any advice arrives.
	 */
	private void reconnectStream(ConnectArgs connectArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		if (this.getIgnoreBayeuxIntervalAdvice()) {
			this.stream(connectArgs);
		}
		else {
			final Client client = this;
			reconnectTimer = new Timer(new TimerCallback() {
				@Override
				public void invoke(Object state) {
					try {
						client.reconnectStreamCallback(state);
					}
					catch (Exception e) {}
				}
			}, connectArgs, lastInterval, -1);
		}
	}

	/**
	 * Disposes the timer that fired before polling, so each timer drives one poll.
	 */
	private void reconnectStreamCallback(Object state)throws ArgumentException, ClientException, URISyntaxException, Exception {
		if (reconnectTimer != null) {
			reconnectTimer.dispose();
		}
		this.stream((ConnectArgs)state);
	}

	/**
	 * Forces a fresh handshake. It marks the args as a reconnect, keeps the old id as lastClientId
	 * and drops to Disconnected, so that connect takes the handshake path instead of reporting an
	 * existing connection or queueing behind a handshake in progress.
	 */
	private Client rehandshake(ConnectArgs connectArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		connectArgs.setReconnect(true);
		connectArgs.setLastClientId(this.getClientId());
		synchronized (stateLock) {
			this.setState(ClientState.Disconnected);
		}
		this.connect(connectArgs);
		return this;
	}

	/**
	 * Each remove method takes a handler out of its shared static chain with Delegate.remove.
	 */
	public static void removeOnAfterBind(DoubleCallback<Client, AfterBindArgs> value) {
		onAfterBind = Delegate.remove(onAfterBind, value);
	}

	public static void removeOnAfterConnect(DoubleCallback<Client, AfterConnectArgs> value) {
		onAfterConnect = Delegate.remove(onAfterConnect, value);
	}

	public static void removeOnAfterDisconnect(DoubleCallback<Client, AfterDisconnectArgs> value) {
		onAfterDisconnect = Delegate.remove(onAfterDisconnect, value);
	}

	public static void removeOnAfterPublish(DoubleCallback<Client, AfterPublishArgs> value) {
		onAfterPublish = Delegate.remove(onAfterPublish, value);
	}

	public static void removeOnAfterSubscribe(DoubleCallback<Client, AfterSubscribeArgs> value) {
		onAfterSubscribe = Delegate.remove(onAfterSubscribe, value);
	}

	public static void removeOnAfterUnbind(DoubleCallback<Client, AfterUnbindArgs> value) {
		onAfterUnbind = Delegate.remove(onAfterUnbind, value);
	}

	public static void removeOnAfterUnsubscribe(DoubleCallback<Client, AfterUnsubscribeArgs> value) {
		onAfterUnsubscribe = Delegate.remove(onAfterUnsubscribe, value);
	}

	public static void removeOnBeforeBind(DoubleCallback<Client, BeforeBindArgs> value) {
		onBeforeBind = Delegate.remove(onBeforeBind, value);
	}

	public static void removeOnBeforeConnect(DoubleCallback<Client, BeforeConnectArgs> value) {
		onBeforeConnect = Delegate.remove(onBeforeConnect, value);
	}

	public static void removeOnBeforeDisconnect(DoubleCallback<Client, BeforeDisconnectArgs> value) {
		onBeforeDisconnect = Delegate.remove(onBeforeDisconnect, value);
	}

	public static void removeOnBeforePublish(DoubleCallback<Client, BeforePublishArgs> value) {
		onBeforePublish = Delegate.remove(onBeforePublish, value);
	}

	public static void removeOnBeforeSubscribe(DoubleCallback<Client, BeforeSubscribeArgs> value) {
		onBeforeSubscribe = Delegate.remove(onBeforeSubscribe, value);
	}

	public static void removeOnBeforeUnbind(DoubleCallback<Client, BeforeUnbindArgs> value) {
		onBeforeUnbind = Delegate.remove(onBeforeUnbind, value);
	}

	public static void removeOnBeforeUnsubscribe(DoubleCallback<Client, BeforeUnsubscribeArgs> value) {
		onBeforeUnsubscribe = Delegate.remove(onBeforeUnsubscribe, value);
	}

	/**
	 * Turns the requests into one JSON array posted to url. Each request gets the current client
	 * id and a fresh id, and requestMapping lets sendCallback find a request by the id echoed in
	 * its reply.
	 */
	private void send(ClientRequest[] requests, String url, Boolean synchronous, Boolean stream)throws ArgumentException, ClientException, URISyntaxException, Exception {
		HashMap<String, ClientRequest> requestMapping = new HashMap<String, ClientRequest>();
		ArrayList<BayeuxMessage> messages = new ArrayList<BayeuxMessage>();
		for (ClientRequest request : requests) {
			request.getMessage().setClientId(this.getClientId());
			// The counter is copied into a Holder, incremented there and written back. With
			// counter 4 and two requests, the ids are 5 and 6 and counter ends at 6.
			Holder<Integer> messageId = new Holder<Integer>(counter);
			Integer id = Interlocked.increment(messageId);
			counter = messageId.getValue();
			request.getMessage().setId(IntegerExtensions.toString(id, CultureInfo.getCurrentCulture()));
			messages.add(Message.toBayeux(request.getMessage()));
			HashMapExtensions.getItem(requestMapping).put(request.getMessage().getId(), request);
		}
		// A null or empty url falls back to the request URL. The domain key, token and source are
		// then added as the key, token and src query parameters.
		if (StringExtensions.isNullOrEmpty(url)) {
			url = super.getRequestUrl();
		}
		url = BaseClient.absolutizeUrl(url).toString();
		url = BaseClient.addQueryToUrl(url, "key", this.getDomainKey());
		url = BaseClient.addQueryToUrl(url, "token", token);
		url = BaseClient.addQueryToUrl(url, "src", super.getSource());
		// Poll requests use the stream timeout and the stream transfer, so a long-poll held open
		// by the server does not run under the ordinary requests' timeout or transfer.
		Integer timeout = stream ? this.getStreamRequestTimeout() : super.getRequestTimeout();
		HttpTransfer httpTransfer = stream ? this.getStreamHttpTransfer() : super.getHttpTransfer();
		final Client client = this;
		SendContentArgs sendArgs = new SendContentArgs();
		sendArgs.setSender(this);
		sendArgs.setRetries(super.getRetries());
		sendArgs.setReferrer(super.getDomainName());
		sendArgs.setSynchronous(synchronous);
		sendArgs.setUrl(url);
		sendArgs.setWriteContent(BayeuxMessage.toJsonMultiple(messages.toArray(new BayeuxMessage[0])));
		sendArgs.setWriteContentType("application/json");
		sendArgs.setTimeout(timeout);
		sendArgs.setOnRequestCreated(super.getOnRequestCreated());
		// The send state carries the requests, the id map and the stream flag back to sendCallback
		// along with the reply.
		ClientSendState clientSendState = new ClientSendState();
		clientSendState.setRequests(requests);
		clientSendState.setRequestMapping(requestMapping);
		clientSendState.setStream(stream);
		sendArgs.setState(clientSendState);
		sendArgs.setCallback(new SingleCallback<ReceiveContentArgs>() {
			@Override
			public void invoke(ReceiveContentArgs args) {
				try {
					client.sendCallback(args);
				}
				catch (Exception e) {
					// The requests that the reply left unanswered fail with its error
					for (ClientRequest request : clientSendState.getRequestMapping().values()) {
						ClientResponseArgs responseArgs = new ClientResponseArgs();
						responseArgs.setException(e);
						responseArgs.setState(request.getState());
						responseArgs.setSendArgs(args.getSendArgs());
						request.getCallback().invoke(responseArgs);
					}
				}
			}
		});
		if (stream) {
			lastStreamSendArgs = sendArgs;
		}
		httpTransfer.sendContentInternal(sendArgs);
	}

	private void send(ClientRequest request, String url, Boolean synchronous, Boolean stream)throws ArgumentException, ClientException, URISyntaxException, Exception {
		this.send(new ClientRequest[] { request }, url, synchronous, stream);
	}

	/*
	* A stream response may carry several messages; those not on /meta/connect
	* are handed together to the callback of the first (stream) request.
	*/
	private void sendCallback(ReceiveContentArgs args)throws ClientException, ArgumentException, Exception {
		// A transport exception fails every request in the batch with that exception and no reply.
		ClientSendState state = (ClientSendState)(args.getState());
		if (args.getException() != null) {
			for (ClientRequest request : state.getRequests()) {
				ClientResponseArgs responseArgs = new ClientResponseArgs();
				responseArgs.setState(request.getState());
				responseArgs.setSendArgs(args.getSendArgs());
				responseArgs.setException(args.getException());
				request.getCallback().invoke(responseArgs);
			}
		}
		else {
			BayeuxMessage[] messages = BayeuxMessage.fromJsonMultiple(args.getReadContent());
			ArrayList<BayeuxMessage> streamMessages;
			// A body with no messages fails every request with a ClientException, keeping the
			// latency of the round trip.
			if (messages == null || ArrayExtensions.getLength(messages) == 0) {
				for (ClientRequest request : state.getRequests()) {
					ClientResponseArgs responseArgs = new ClientResponseArgs();
					responseArgs.setException(new ClientException("Invalid response received from server."));
					responseArgs.setLatency(args.getLatency());
					responseArgs.setState(request.getState());
					responseArgs.setSendArgs(args.getSendArgs());
					request.getCallback().invoke(responseArgs);
				}
			}
			else {
				streamMessages = new ArrayList<BayeuxMessage>();
				for (BayeuxMessage message : messages) {
					// Advice is applied from each message before matching. Long-polling advice is
					// applied after the general advice, so its interval or reconnect value wins
					// when both are present.
					BayeuxAdvice advice = message.getAdvice();
					if (advice != null) {
						this.processAdvice(advice);
						BayeuxBaseAdvice longPollAdvice = advice.getLongPolling();
						if (longPollAdvice != null) {
							this.processAdvice(longPollAdvice);
						}
					}
					// In an ordinary batch every message is matched to a request. In a poll reply
					// only /meta/connect is matched; messages on other channels are pushed
					// messages collected for delivery.
					if (!state.getStream() || message.getChannel().equals("/meta/connect")) {
						// Every matched reply must carry the id of a request in this batch. A
						// missing or unknown id throws ClientException, which ends handling of the
						// rest of this response and fails the requests not yet answered.
						if (StringExtensions.isNullOrEmpty(message.getId())) {
							throw new ClientException(message.getError());
						}
						ClientRequest request = null;
						Holder<ClientRequest> requestHolder = new Holder<ClientRequest>(request);
						Boolean found = HashMapExtensions.tryGetValue(state.getRequestMapping(), message.getId(), requestHolder);
						request = requestHolder.getValue();
						if (!found) {
							throw new ClientException(message.getError());
						}
						// Removing the answered request leaves only unanswered ones in the map,
						// and those are what the catch in send fails if handling throws later.
						state.getRequestMapping().remove(message.getId());
						ClientResponseArgs responseArgs = new ClientResponseArgs();
						responseArgs.setResponse(Message.fromBayeux(message));
						responseArgs.setLatency(args.getLatency());
						responseArgs.setState(request.getState());
						responseArgs.setSendArgs(args.getSendArgs());
						// The request counts as failed unless the reply says successful is true,
						// so a missing successful field also counts as failure.
						responseArgs.setException(!(message.getSuccessful().getHasValue() && message.getSuccessful().getValue()) ? new ClientException(message.getError()) : null);
						request.getCallback().invoke(responseArgs);
					}
					else {
						streamMessages.add(message);
					}
				}
				// A stream send carries a single request, so requests[0] is the /meta/connect
				// request, and its callback is streamCallback.
				if (ArrayListExtensions.getCount(streamMessages) > 0) {
					ClientResponseArgs responseArgs = new ClientResponseArgs();
					responseArgs.setResponses(Message.fromBayeuxMultiple(streamMessages.toArray(new BayeuxMessage[0])));
					responseArgs.setLatency(args.getLatency());
					responseArgs.setState(state.getRequests()[0].getState());
					responseArgs.setSendArgs(args.getSendArgs());
					state.getRequests()[0].getCallback().invoke(responseArgs);
				}
			}
		}
	}

	public void setBindProxyUrl(String value) {
		bindProxyUrl = value;
	}

	private void setClientId(String value) {
		clientId = value;
	}

	public void setConnectProxyUrl(String value) {
		connectProxyUrl = value;
	}

	public void setDisconnectProxyUrl(String value) {
		disconnectProxyUrl = value;
	}

	protected void setDomainKey(String value) {
		domainKey = value;
	}

	/**
	 * The channel must be non-null and start with /. A second call for the same channel replaces
	 * the earlier handler.
	 */
	public void setHandler(String channel, SingleCallback<ReceiveArgs> onReceive)throws ArgumentNullException, ArgumentException {
		if (channel == null) {
			throw new ArgumentNullException("channel");
		}
		if (!channel.startsWith("/")) {
			throw new ArgumentException("Channels must start with a forward slash (/).");
		}
		synchronized (customHandlersLock) {
			HashMapExtensions.getItem(customHandlers).put(channel, onReceive);
		}
	}

	protected void setIgnoreBayeuxIntervalAdvice(Boolean value) {
		ignoreBayeuxIntervalAdvice = value;
	}

	public void setPublishProxyUrl(String value) {
		publishProxyUrl = value;
	}

	/**
	 * Every call outside the constructor holds stateLock.
	 */
	private void setState(ClientState value) {
		state = value;
	}

	void setStreamHttpTransfer(HttpTransfer value) {
		streamHttpTransfer = value;
	}

	protected void setStreamRequestTimeout(Integer value) {
		streamRequestTimeout = value;
	}

	protected void setStreamRequestUrl(String value) {
		streamRequestUrl = value;
	}

	public void setSubscribeProxyUrl(String value) {
		subscribeProxyUrl = value;
	}

	public void setUnbindProxyUrl(String value) {
		unbindProxyUrl = value;
	}

	public void setUnsubscribeProxyUrl(String value) {
		unsubscribeProxyUrl = value;
	}

	public void setUserState(Object value) {
		userState = value;
	}

	/**
	 * Affects only processQueue. A connect handshake is sent directly and is not held back by a
	 * batch.
	 */
	public Client startBatch() {
		inBatch = true;
		return this;
	}

	/**
	 * Sends one /meta/connect poll asynchronously to the stream URL. It is skipped once
	 * Disconnected, which is how disconnect and failed reconnects end the poll loop.
	 */
	private void stream(ConnectArgs connectArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		if (this.getState() != ClientState.Disconnected) {
			final Client client = this;
			ClientRequest request = new ClientRequest();
			request.setMessage(new Message());
			request.getMessage().setChannel("/meta/connect");
			request.getMessage().setConnectionType(new BayeuxNullableConnectionType(BayeuxConnectionType.LongPolling));
			request.setCallback(new SingleCallback<ClientResponseArgs>() {
				@Override
				public void invoke(ClientResponseArgs responseArgs) {
					try {
						client.streamCallback(responseArgs);
					}
					catch (Exception e) {}
				}
			});
			request.setState(connectArgs);
			this.send(request, this.getStreamRequestUrl(), false, true);
		}
	}

	/**
	 * Decides what follows each poll: ignore it after a disconnect, recover after a failure, or
	 * mark Connected, deliver pushed messages and poll again.
	 */
	private void streamCallback(ClientResponseArgs responseArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		ConnectArgs connectArgs = (ConnectArgs)(responseArgs.getState());
		if (this.getState() != ClientState.Disconnected) {
			if (responseArgs.getException() != null) {
				// A failure that came with response messages follows the server's last reconnect
				// advice: handshake again, or retry the poll after the interval. With neither
				// advice value, stayConnected decides whether to handshake again.
				if (responseArgs.getResponses() != null) {
					if (lastReconnect.getValue() == BayeuxReconnectAdvice.Handshake) {
						this.raiseStreamFailure(connectArgs, responseArgs, true);
						this.rehandshake(connectArgs);
					}
					else if (lastReconnect.getValue() == BayeuxReconnectAdvice.Retry) {
						synchronized (stateLock) {
							this.setState(ClientState.Connecting);
						}
						this.reconnectStream(connectArgs);
					}
					else {
						this.raiseStreamFailure(connectArgs, responseArgs, connectArgs.getStayConnected());
						if (connectArgs.getStayConnected()) {
							this.rehandshake(connectArgs);
						}
					}
				}
				else {
					// A failure without messages, such as a transport error, reports a stream
					// failure. If stayConnected is set, it then clears the client id and polls
					// again after the interval.
					this.raiseStreamFailure(connectArgs, responseArgs, connectArgs.getStayConnected());
					if (connectArgs.getStayConnected()) {
						this.setClientId(null);
						this.reconnectStream(connectArgs);
					}
				}
			}
			else if (ArrayExtensions.getLength(responseArgs.getResponses()) == 1 && responseArgs.getResponses()[0].getChannel().equals("/meta/connect")) {
				synchronized (stateLock) {
					this.setState(ClientState.Connected);
				}
				this.reconnectStream(connectArgs);
			}
			else {
				synchronized (stateLock) {
					this.setState(ClientState.Connected);
				}
				for (Message message : responseArgs.getResponses()) {
					SubscribeArgs subscribeArgs = null;
					synchronized (subscribeArgsCacheLock) {
						Holder<SubscribeArgs> subscribeArgsHolder = new Holder<SubscribeArgs>(subscribeArgs);
						Boolean.valueOf(HashMapExtensions.tryGetValue(subscribeArgsCache, message.getChannel(), subscribeArgsHolder));
						subscribeArgs = subscribeArgsHolder.getValue();
					}
					// Handler choice per message: a setHandler handler for the exact channel, else
					// the matching subscription's onReceive, else the connect's
					// onUnhandledReceive.
					SingleCallback<ReceiveArgs> handler = getHandler(message.getChannel());
					SingleCallback<ReceiveArgs> onReceive = handler != null ? handler : (subscribeArgs != null && subscribeArgs.getOnReceive() != null ? subscribeArgs.getOnReceive() : onUnhandledReceive);
					try {
						this.raiseDelivery(onReceive, message, responseArgs);
					}
					catch (Exception e) {
						// A handler that throws stops neither the other deliveries nor the polling
					}
				}
				// Each successful poll schedules the next one, which keeps the loop going until
				// the state becomes Disconnected.
				this.reconnectStream(connectArgs);
			}
		}
	}

	/**
	 * Checks only that at least one channel is given before the before-event runs.
	 */
	public Client subscribe(SubscribeArgs subscribeArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		if (subscribeArgs.getChannels() == null || ArrayExtensions.getLength(subscribeArgs.getChannels()) == 0) {
			throw new ArgumentException("Please specify the channel(s) to subscribe.");
		}
		this.performSubscribe(subscribeArgs);
		return this;
	}

	/**
	 * Only record keys are required here; unlike bind, a value is not.
	 */
	public Client unbind(UnbindArgs unbindArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		if (unbindArgs.getRecords() == null || ArrayExtensions.getLength(unbindArgs.getRecords()) == 0) {
			throw new ArgumentException("Please specify the record(s) to unbind.");
		}
		for (Record record : unbindArgs.getRecords()) {
			if (record.getKey() == null) {
				throw new ArgumentException("Each record must specify a key.");
			}
		}
		this.performUnbind(unbindArgs);
		return this;
	}

	/**
	 * Afterwards, deliveries on the channel fall back to the subscription's onReceive or to the
	 * unhandled-receive handler.
	 */
	public Boolean unsetHandler(String channel) {
		synchronized (customHandlersLock) {
			return HashMapExtensions.remove(customHandlers, channel);
		}
	}

	/**
	 * Requires at least one channel. Cleanup of cached subscriptions waits for the server's reply.
	 */
	public Client unsubscribe(UnsubscribeArgs unsubscribeArgs)throws ArgumentException, ClientException, URISyntaxException, Exception {
		if (unsubscribeArgs.getChannels() == null || ArrayExtensions.getLength(unsubscribeArgs.getChannels()) == 0) {
			throw new ArgumentException("Please specify the channel(s) to unsubscribe.");
		}
		this.performUnsubscribe(unsubscribeArgs);
		return this;
	}
}
