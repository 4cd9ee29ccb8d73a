/*
 * Arguments for after a client request: the response message, any exception and the latency, which
 * starts at 0. The setters are package-private, so only code in this package fills them in.
 */
package fm.websync.core;

public class ClientAfterEventArgs extends ClientEventArgs {
    
    private Exception exception;
    private Integer latency = 0;
    private Message response;

    public Exception getException() {
        return exception;
    }
    
    public Integer getLatency() {
        return latency;
    }
    
    public Message getResponse() {
        return response;
    }
    
    void setException(Exception value) {
        exception = value;
    }
    
    void setLatency(Integer value) {
        latency = value;
    }
    
    void setResponse(Message value) {
        response = value;
    }
    
}
