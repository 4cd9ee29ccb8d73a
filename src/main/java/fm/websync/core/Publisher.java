package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArrayExtensions;
import fm.core.DateExtensions;
import fm.core.Delegate;
import fm.core.NullableBoolean;
import fm.core.NullableDate;
import fm.core.StringExtensions;

import java.net.URISyntaxException;

/**
 * Publishes data to client subscribers.
 * <remarks>By default, if a Publication is specified synchronously publishes the Publication to the server. Optionally, specify an argument called "onComplete" to receive a notification
 * when publication is finished.</remarks>
 */
public class Publisher extends BaseClient {
    /** Fires after a Publication is published to the server. */
    private static DoubleCallback<Publisher, AfterPublicationArgs> onAfterPublication = null;
    /** Fires before a Publication is published to the server. */
    private static DoubleCallback<Publisher, BeforePublicationArgs> onBeforePublication = null;

    /** Adds an event handler to the OnAfterPublication event. */
    public static void addOnAfterPublication(DoubleCallback<Publisher, AfterPublicationArgs> value) {
        // Handlers are static, so every Publisher instance raises them; the new handler is
        // combined with any already registered.
        onAfterPublication = Delegate.combine(onAfterPublication, value);
    }

    /** Adds an event handler to the OnBeforePublication event. */
    public static void addOnBeforePublication(DoubleCallback<Publisher, BeforePublicationArgs> value) {
        // Static like the after-event: a handler registered here runs before every publish from
        // any Publisher.
        onBeforePublication = Delegate.combine(onBeforePublication, value);
    }

    /** Shuts down pending HTTP requests. */
    public void dispose() {
        super.getHttpTransfer().shutdown();
    }

    /** Creates a publisher with default arguments. */
    public Publisher() {
        this(new PublisherArgs());
    }

    /** Creates a publisher with the specified arguments. */
    public Publisher(PublisherArgs args) {
        super(args);
        // The domain key is taken from the args once, here; changing the args afterwards does not
        // affect this Publisher.
        setDomainKey(args.getDomainKey());
    }

    /**
     * Creates a publisher with the default arguments except for the RequestUrl.
     * @param requestUrl The RequestUrl to use.
     */
    public Publisher(String requestUrl) {
        this(new PublisherArgs(requestUrl));
    }

    /** The domain key of the Publisher. */
    private String domainKey;

    public String getDomainKey() { return this.domainKey;}
    /**
     * Runs the before-event, then sends. A handler that sets cancel stops the send, so neither
     * onComplete nor onException is called.
     */
    private void performPublish(PublicationArgs args) throws ArgumentException, URISyntaxException, Exception {
        final Publisher publisher = this;

        final BeforePublicationArgs beforeArgs = new BeforePublicationArgs();
        beforeArgs.setOriginalArgs(args);

        if (raiseBeforeEvent(onBeforePublication, beforeArgs, BeforePublicationArgs.class)) {
            // The PublicationArgs travel as state so performPublishCallback can recover the
            // caller's onComplete and onException.
            send(args.getPublications(), super.checkSynchronous(args.getSynchronous()), new SingleCallback<PublisherResponseArgs>() {
                @Override
                public void invoke(PublisherResponseArgs responseArgs) {
                    try {
                        publisher.performPublishCallback(responseArgs);
                    } catch(Exception e) {
                    }
                }
            }, args);
        }
    }

    /**
     * Runs after the server replies or fails. The after-event sees the result first and can
     * cancel, which suppresses the caller's callbacks.
     */
    private void performPublishCallback(PublisherResponseArgs responseArgs) {
        PublicationArgs args = (PublicationArgs)responseArgs.getState();

        AfterPublicationArgs afterArgs = new AfterPublicationArgs();
        afterArgs.setOriginalArgs(args);

        if (raiseAfterEvent(onAfterPublication, afterArgs, responseArgs, AfterPublicationArgs.class)) {
            // An exception wins over any response: onException fires and onComplete does not.
            if (responseArgs.getException() != null)
                raisePublicationException(args, responseArgs);
            else
                raisePublicationComplete(args, responseArgs);
        }
    }

    /**
     * Publishes the Publications to the server, using no callbacks.
     * @param publications The Publications to publish.
     * @returns A Publication[].
     */
    public Publication[] publish(Publication[] publications) throws Exception {
        // The output holder is filled by the callbacks below and read right after publish returns,
        // which relies on the request being synchronous.
        final PublishMultipleOutput publishMultipleOutput = new PublishMultipleOutput();
        final PublishMultipleCallback callback = new PublishMultipleCallback(publishMultipleOutput);
        PublicationArgs publicationArgs = new PublicationArgs();
        publicationArgs.setPublications(publications);
        publicationArgs.setSynchronous(new NullableBoolean(true));
        publicationArgs.setOnException(new SingleCallback<PublicationExceptionArgs>() {
            public void invoke(PublicationExceptionArgs args) {
                try {
                    callback.onException(args);
                } catch(Exception e) {
                }
            }
        });
        publicationArgs.setOnComplete(new SingleCallback<PublicationCompleteArgs>() {
            public void invoke(PublicationCompleteArgs args) {
                try {
                    callback.onComplete(args);
                } catch(Exception e) {
                }
            }
        });

        publish(publicationArgs);

        // Turns the callback-style failure back into a thrown exception for this blocking
        // overload.
        if (publishMultipleOutput.getException() != null)
            throw publishMultipleOutput.getException();

        return publishMultipleOutput.getPublishedPublications();
    }

    /**
     * Publishes the Publications to the server, using the specified callback arguments.
     * @param args The callback arguments (such as callback delegates).
     */
    public Publisher publish(PublicationArgs args) throws ArgumentException, URISyntaxException, Exception {
        // Null and zero-length arrays are rejected before any event is raised or request is made.
        if (args.getPublications() == null || ArrayExtensions.getLength(args.getPublications()) == 0)
            throw new ArgumentException("Please specify the publication(s) to publish.");

        performPublish(args);

        // Returns this so calls can be chained.
        return this;
    }

    /**
     * Publishes the Publication to the server, using no callbacks.
     * @param publication The Publication to publish.
     * @returns A Publication.
     */
    public Publication publish(Publication publication) throws Exception {
        // Same blocking pattern as the array overload, but for a single Publication.
        final PublishOutput publishOutput = new PublishOutput();
        final PublishCallback callback = new PublishCallback(publishOutput);
        PublicationArgs publicationArgs = new PublicationArgs();
        publicationArgs.setPublication(publication);
        publicationArgs.setSynchronous(new NullableBoolean(true));
        publicationArgs.setOnException(new SingleCallback<PublicationExceptionArgs>() {
            public void invoke(PublicationExceptionArgs args) {
                try {
                    callback.onException(args);
                } catch(Exception e) {
                }
            }
        });
        publicationArgs.setOnComplete(new SingleCallback<PublicationCompleteArgs>() {
            public void invoke(PublicationCompleteArgs args) {
                try {
                    callback.onComplete(args);
                } catch(Exception e) {
                }
            }
        });

        publish(publicationArgs);

        if (publishOutput.getException() != null)
            throw publishOutput.getException();

        return publishOutput.getPublishedPublication();

    }

    /** Publishes data to a channel, using no callbacks.
     * @param channel The Channel to publish to.
     * @param dataJson The data to publish. This should be formatted with JSON.
     * @returns A Publication.
     */
    public Publication publish(String channel, String dataJson) throws ArgumentException, Exception {
        Publication publication = new Publication();
        publication.setChannel(channel);
        publication.setDataJson(dataJson);

        // The channel and JSON are wrapped in a new Publication; invalid input surfaces from that
        // overload.
        return publish(publication);
    }

    /** Publishes the Publications using the specified Publisher arguments, using no callbacks.
     * @param publications The Publications to publish.
     * @param args The Publisher arguments.
     * @returns A Publication[].
     */
    public static Publication[] quickPublish(Publication[] publications, PublisherArgs args) throws Exception {
        // Each quickPublish builds a throwaway Publisher, so it uses its own domain key and
        // request URL from args.
        return new Publisher(args).publish(publications);
    }

    /** Publishes data to a channel, using the specified Publisher arguments.
     * @param channel The Channel to publish to.
     * @param dataJson The data to publish. This should be formatted with JSON.
     * @param args The Publisher arguments.
     * @returns A Publication.
     */
    public static Publication quickPublish(String channel, String dataJson, PublisherArgs args) throws Exception {
        return new Publisher(args).publish(channel, dataJson);
    }

    /** Publishes the Publications using default Publisher arguments.
     * @param publications The publications to publish.
     * @returns A Publication[].
     */
    public static Publication[] quickPublish(Publication[] publications) throws Exception {
        return quickPublish(publications, new PublisherArgs());
    }

    /** Publishes the Publication using default Publisher arguments.
     * @param publication The Publication to publish.
     * @returns A Publication.
     */
    public static Publication quickPublish(Publication publication) throws Exception {
        return quickPublish(publication, new PublisherArgs());
    }

    /** Quickly publishes data to a channel using default Publisher arguments.
     * @param channel The name of the channel to publish to.
     * @param dataJson The data to publish. This should be formatted with JSON.
     * @returns A Publication.
     */
    public static Publication quickPublish(String channel, String dataJson) throws Exception {
        return quickPublish(channel, dataJson, new PublisherArgs());
    }

    /** Publishes the Publication using the specified options.
     * @param publication The Publication to publish.
     * @param args The Publisher arguments.
     * @returns A Publication.
     */
    public static Publication quickPublish(Publication publication, PublisherArgs args) throws Exception {
        return new Publisher(args).publish(publication);
    }

    /**
     * The response fields are copied before handlers run, so after-event handlers can inspect
     * latency, exception and response. Returns false if a handler cancelled.
     */
    private <T extends PublisherAfterEventArgs> Boolean raiseAfterEvent(DoubleCallback<Publisher, T> eventMethod, T eventArgs, PublisherResponseArgs responseArgs, Class<T> genericT) {
        eventArgs.setLatency(responseArgs.getLatency());
        eventArgs.setException(responseArgs.getException());
        eventArgs.setResponse(responseArgs.getResponse());

        raiseEvent(eventMethod, eventArgs, genericT);

        return !eventArgs.getCancel();
    }

    /**
     * Returns false if a handler set cancel, which tells the caller to skip the operation.
     */
    private <T extends PublisherBeforeEventArgs> Boolean raiseBeforeEvent(DoubleCallback<Publisher, T> eventMethod, T eventArgs, Class<T> genericT) {
        raiseEvent(eventMethod, eventArgs, genericT);

        return !eventArgs.getCancel();
    }

    private <T extends PublisherEventArgs> void raiseEvent(DoubleCallback<Publisher, T> eventMethod, T eventArgs, Class<T> genericT) {
        // The publisher is set even when no handler is registered.
        eventArgs.setPublisher(this);

        if (eventMethod != null)
            eventMethod.invoke(this, eventArgs);
    }

    /**
     * Does nothing when no onComplete was given; the response publications become the completion's
     * publications.
     */
    private void raisePublicationComplete(PublicationArgs args, PublisherResponseArgs responseArgs) {
        if (args.getOnComplete() != null) {
            PublicationCompleteArgs completeArgs = new PublicationCompleteArgs();
            completeArgs.setLatency(responseArgs.getLatency());
            completeArgs.setPublications(responseArgs.getResponse());
            completeArgs.setPublisher(this);

            args.getOnComplete().invoke(completeArgs);
        }
    }

    /**
     * Does nothing when no onException was given, so the failure is then only visible to
     * after-event handlers.
     */
    private void raisePublicationException(PublicationArgs args, PublisherResponseArgs responseArgs) {
        if (args.getOnException() != null) {
            PublicationExceptionArgs exceptionArgs = new PublicationExceptionArgs();
            exceptionArgs.setException(responseArgs.getException());
            exceptionArgs.setLatency(responseArgs.getLatency());
            exceptionArgs.setPublisher(this);

            args.getOnException().invoke(exceptionArgs);
        }
    }

    /** Removes an event handler from the OnAfterPublication event. */
    public static void removeOnAfterPublication(DoubleCallback<Publisher, AfterPublicationArgs> value) {
        onAfterPublication = Delegate.remove(onAfterPublication, value);
    }

    /** Removes an event handler from the OnBeforePublication event. */
    public static void removeOnBeforePublication(DoubleCallback<Publisher, BeforePublicationArgs> value) {
        onBeforePublication = Delegate.remove(onBeforePublication, value);
    }

    /**
     * Serializes the publications to JSON and sends them with "key" and "src" query parameters
     * added to the absolutized request URL.
     */
    private void send(Publication[] writePublications, Boolean synchronous, SingleCallback<PublisherResponseArgs> callback, Object state) throws ArgumentException, URISyntaxException, Exception {
        BayeuxPublication[] bayeuxPublications = Publication.toBayeuxMultiple(writePublications);
        String writeContent = BayeuxPublication.toJsonMultiple(bayeuxPublications);
        String requestUrl = absolutizeUrl(super.getRequestUrl()).toString();
        requestUrl = addQueryToUrl(requestUrl, "key", getDomainKey());
        requestUrl = addQueryToUrl(requestUrl, "src", super.getSource());

        SendContentArgs args = new SendContentArgs();
        args.setSender(this);
        args.setRetries(super.getRetries());
        args.setReferrer(super.getDomainName());
        args.setSynchronous(synchronous);
        args.setUrl(requestUrl);
        args.setWriteContent(writeContent);
        args.setWriteContentType("application/json");
        args.setTimeout(super.getRequestTimeout());
        args.setOnRequestCreated(super.getOnRequestCreated());

        // The written publications are kept so an empty server reply can be answered with them.
        PublisherSendState sendState = new PublisherSendState();
        sendState.setWritePublications(writePublications);
        sendState.setCallback(callback);
        sendState.setState(state);
        args.setState(sendState);

        final Publisher publisher = this;
        args.setCallback(new SingleCallback<ReceiveContentArgs>() {
            public void invoke(ReceiveContentArgs args) {
                try {
                    publisher.sendCallback(args);
                } catch(Exception e) {
                }
            }
        });

        super.getHttpTransfer().sendContentInternal(args);
    }

    /**
     * Maps the transport result to a PublisherResponseArgs for the callback given to send.
     */
    private void sendCallback(ReceiveContentArgs responseArgs) throws ArgumentException, Exception {
        PublisherSendState sendState = (PublisherSendState)responseArgs.getState();
        Publication[] receivedPublications = null;

        SingleCallback<PublisherResponseArgs> callback = sendState.getCallback();

        if (responseArgs.getException() != null) {
            PublisherResponseArgs callbackArgs = new PublisherResponseArgs();
            callbackArgs.setState(sendState.getState());
            callbackArgs.setException(responseArgs.getException());

            callback.invoke(callbackArgs);
        }
        else {
            // An empty response means the server accepted the publications as written.
            if (StringExtensions.isNullOrEmpty(responseArgs.getReadContent())) {
                // These are the caller's own Publication objects, so they are changed in place:
                // marked successful and stamped with the current UTC time.
                receivedPublications = sendState.getWritePublications();
                for (Publication publication : receivedPublications) {
                    publication.setSuccessful(new NullableBoolean(true));
                    publication.setTimestamp(new NullableDate(DateExtensions.getUtcNow()));
                }
            }
            else
                receivedPublications = Publication.fromBayeuxMultiple(BayeuxPublication.fromJsonMultiple(responseArgs.getReadContent()));

            // A reply that parses to no publications is reported as a PublisherException rather
            // than as success.
            if (receivedPublications == null || ArrayExtensions.getLength(receivedPublications) == 0) {
                PublisherResponseArgs callbackResponseArgs = new PublisherResponseArgs();
                callbackResponseArgs.setLatency(responseArgs.getLatency());
                callbackResponseArgs.setState(sendState.getState());
                callbackResponseArgs.setException(new PublisherException("Invalid response received from server."));
                callback.invoke(callbackResponseArgs);
            }
            else {
                PublisherResponseArgs callbackResponseArgs = new PublisherResponseArgs();
                callbackResponseArgs.setResponse(receivedPublications);
                callbackResponseArgs.setLatency(responseArgs.getLatency());
                callbackResponseArgs.setState(sendState.getState());
                callback.invoke(callbackResponseArgs);
            }
        }
    }

    /** The domain key of the Publisher. */
    protected void setDomainKey(String value) { this.domainKey = value; }

}
