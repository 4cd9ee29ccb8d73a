/*
 * Abstract base for request input arguments, generic over the complete, failure and success
 * argument types so that each request kind declares its own callback types. Subclasses store the
 * three callbacks themselves. This class adds an optional proxy URL and a tri-state synchronous
 * flag, which starts as an empty NullableBoolean rather than null.
 */
package fm.websync.core;

import fm.core.NullableBoolean;

public abstract class ClientInputArgs<TComplete, TFailure, TSuccess> extends Extensible {
    
    private String proxyUrl;
    private NullableBoolean synchronous = new NullableBoolean();
    
    protected ClientInputArgs() {
        super();
    }
    
    public abstract SingleCallback<TComplete> getOnComplete();
    
    public abstract SingleCallback<TFailure> getOnFailure();
    
    public abstract SingleCallback<TSuccess> getOnSuccess();
    
    public String getProxyUrl() {
        return proxyUrl;
    }
    
    public NullableBoolean getSynchronous() {
        return synchronous;
    }
    
    public abstract void setOnComplete(SingleCallback<TComplete> value);
    
    public abstract void setOnFailure(SingleCallback<TFailure> value);
    
    public abstract void setOnSuccess(SingleCallback<TSuccess> value);
    
    public void setProxyUrl(String value) {
        proxyUrl = value;
    }
    
    public void setSynchronous(NullableBoolean value) {
        synchronous = value;
    }
    
}
