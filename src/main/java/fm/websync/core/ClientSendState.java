/*
 * Package-private grouping of an array of requests, a map from string keys to requests, and a
 * stream flag that defaults to false.
 */
package fm.websync.core;

import java.util.HashMap;

class ClientSendState {
    
    /**
     * Null until setRequestMapping is called. The keys are whatever the caller supplies.
     */
    private HashMap<String, ClientRequest> requestMapping;
    private ClientRequest[] requests;
    private Boolean stream = false;
    
    public HashMap<String, ClientRequest> getRequestMapping() {
        return requestMapping;
    }
    
    public ClientRequest[] getRequests() {
        return requests;
    }
    
    public Boolean getStream() {
        return stream;
    }
    
    public void setRequestMapping(HashMap<String, ClientRequest> value) {
        requestMapping = value;
    }
    
    public void setRequests(ClientRequest[] value) {
        requests = value;
    }
    
    public void setStream(Boolean value) {
        stream = value;
    }
    
}
