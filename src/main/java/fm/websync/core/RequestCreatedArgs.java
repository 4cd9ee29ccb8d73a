package fm.websync.core;

import java.net.HttpURLConnection;

/** Represents arguments received as part of a request being created. */
public class RequestCreatedArgs {
    /** The request that was created. */
    private HttpURLConnection request;

    /**
     * Passed to the onRequestCreated callback that Publisher.send forwards to the transport.
     */
    public HttpURLConnection getRequest() { return this.request;}

    /** The sender of the request. */
    private Object sender;

    public Object getSender() { return this.sender;}

    /** The request that was created. */
    void setRequest(HttpURLConnection value) { this.request = value; }

    /** The sender of the request. */
    void setSender(Object value) { this.sender = value; }

}
