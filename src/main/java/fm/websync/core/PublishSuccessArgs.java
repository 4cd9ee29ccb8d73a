package fm.websync.core;

import fm.core.ArgumentException;

/** <span class="internal"><c>PublishSuccessArgs</c> is the data returned if a publish succeeds.</span> */
public class PublishSuccessArgs extends ClientSuccessArgs {
    //#region Fields
    
    private String channel;
    private String _dataJson;
    
    //#endregion Fields
    
    //#region Properties
    
    /** <span class="getter_internal">Gets or sets the channel that was published to.</span> */
    public String getChannel() {
        return this.channel;
    }
    
    /** <span class="getter_internal">Gets or sets the JSON data that was published.</span> */
    public String getDataJson() {
        return _dataJson;
    }
    
    //#endregion Properties
    
    //#region Property Settings
    
    public void setChannel(String value) {
        // Unlike PublishArgs.setChannel, the value is not checked, so null or a channel without a
        // leading "/" is stored.
        this.channel = value;
    }
    
    public void setDataJson(String value)
        throws ArgumentException,
               Exception {
        // Null is allowed. A non-null value must pass isValidJson, and a rejected value leaves the
        // previous data in place.
        if (value != null && !BaseSerializer.isValidJson(value)) {
            throw new ArgumentException("The value is not valid JSON.");
        }
        
        _dataJson = value;
    }
    
    //#endregion Property Settings
}
