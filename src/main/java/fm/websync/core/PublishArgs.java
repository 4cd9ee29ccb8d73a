/*
 * Holds the input for a publish request: a target channel, optional JSON data, and complete,
 * failure and success callbacks. The setters check their values before storing them, so a rejected
 * value leaves the previous one in place.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentNullException;

/** <span class="internal"><c>PublishArgs</c> is the set of arguments for a publish request.</span> */
public class PublishArgs extends ClientInputArgs<PublishCompleteArgs, PublishFailureArgs, PublishSuccessArgs> {
    //#region Fields
    
    private String _channel;
    private String _dataJson;
    
    //#endregion Fields
    
    //#region Properties
    
    private SingleCallback<PublishCompleteArgs> onComplete;
    @Override
    public SingleCallback<PublishCompleteArgs> getOnComplete() {
        return this.onComplete;
    }
    
    private SingleCallback<PublishFailureArgs> onFailure;
    @Override
    public SingleCallback<PublishFailureArgs> getOnFailure() {
        return this.onFailure;
    }
    
    private SingleCallback<PublishSuccessArgs> onSuccess;
    @Override
    public SingleCallback<PublishSuccessArgs> getOnSuccess() {
        return this.onSuccess;
    }
    
    public String getChannel() {
        return _channel;
    }
    
    public String getDataJson() {
        return _dataJson;
    }
    
    //#endregion Properties
    
    //#region Property Settings
    
    @Override
    public void setOnComplete(SingleCallback<PublishCompleteArgs> value) {
        this.onComplete = value;
    }
    
    @Override
    public void setOnFailure(SingleCallback<PublishFailureArgs> value) {
        this.onFailure = value;
    }
    
    @Override
    public void setOnSuccess(SingleCallback<PublishSuccessArgs> value) {
        this.onSuccess = value;
    }
    
    public void setChannel(String value)
        throws ArgumentNullException,
               ArgumentException {
        // A null channel throws before the prefix check, so startsWith is never called on null.
        if (value == null) {
            throw new ArgumentNullException();
        }
        
        // For example, "chat" is rejected while "/chat" is accepted; no check beyond the leading
        // slash is made.
        if (!value.startsWith("/")) {
            throw new ArgumentException("Channels must start with a forward slash (/).");
        }
        
        _channel = value;
    }
    
    public void setDataJson(String value)
        throws ArgumentException,
               Exception {
        // Null is accepted and clears the data, while any non-null string must pass
        // BaseSerializer.isValidJson or an ArgumentException is thrown.
        if (value != null && !BaseSerializer.isValidJson(value)) {
            throw new ArgumentException("The value is not valid JSON.");
        }
        
        _dataJson = value;
    }
    
    //#endregion Property Settings
}
