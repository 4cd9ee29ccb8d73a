/*
 * Package-private holder that pairs an outgoing message with a callback taking ClientResponseArgs.
 */
package fm.websync.core;

class ClientRequest {
    
    private SingleCallback<ClientResponseArgs> callback;
    private Message message;
    /**
     * Opaque to this class. ClientResponseArgs has a matching state field.
     */
    private Object state;

    public SingleCallback<ClientResponseArgs> getCallback() {
        return callback;
    }
    
    public Message getMessage() {
        return message;
    }
    
    public Object getState() {
        return state;
    }
    
    public void setCallback(SingleCallback<ClientResponseArgs> value) {
        callback = value;
    }
    
    public void setMessage(Message value) {
        message = value;
    }
    
    public void setState(Object value) {
        state = value;
    }
    
}
