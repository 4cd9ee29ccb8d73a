/*
 * Package-private result of a send: the response messages, any exception, the latency, the
 * SendContentArgs used and a state object. Responses are held as an array, and the single-response
 * accessors wrap the value in an array or read its first element.
 */
package fm.websync.core;

import fm.core.ArrayExtensions;

class ClientResponseArgs {
    
    private Exception exception;
    private Integer latency = 0;
    private Message[] _responses;
    private SendContentArgs sendArgs;
    private Object state;
    
    public Exception getException() {
        return exception;
    }
    
    public Integer getLatency() {
        return latency;
    }
    
    /**
     * Null when the array is null or empty. With several responses it returns only the first.
     */
    public Message getResponse() {
        return _responses != null && ArrayExtensions.getLength(_responses) != 0 ? _responses[0] : null;
    }
    
    public Message[] getResponses() {
        return _responses;
    }
    
    public SendContentArgs getSendArgs() {
        return sendArgs;
    }
    
    public Object getState()
    {
        return state;
    }
    
    public void setException(Exception value) {
        exception = value;
    }
    
    public void setLatency(Integer value) {
        latency = value;
    }
    
    /**
     * A null value clears all responses. Otherwise the responses are replaced with a one-element
     * array.
     */
    public void setResponse(Message value) {
        if (value == null) {
            _responses = null;
        } else {
            _responses = new Message[] { value };
        }
    }
    
    public void setResponses(Message[] value) {
        _responses = value;
    }
    
    public void setSendArgs(SendContentArgs value) {
        sendArgs = value;
    }
    
    public void setState(Object value) {
        state = value;
    }
    
}
