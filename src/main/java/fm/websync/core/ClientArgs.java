/*
 * Configuration for creating a client: the request URL plus a domain key, token, stream request
 * URL, stream timeout, stream HTTP transfer, and whether Bayeux interval advice is ignored. Both
 * constructors set the fixed default domain key. The no-argument form leaves the request URL null.
 */
package fm.websync.core;

public class ClientArgs extends BaseClientArgs {
    
    private String domainKey;
    private Boolean ignoreBayeuxIntervalAdvice = false;
    private HttpTransfer streamHttpTransfer;
    /**
     * Starts at 0 until setStreamRequestTimeout is called; ignoreBayeuxIntervalAdvice likewise
     * starts false.
     */
    private Integer streamRequestTimeout = 0;
    private String streamRequestUrl;
    private String token;

    /**
     * Sets the default domain key before the URL, so a later setDomainKey call replaces it.
     */
    public ClientArgs(String requestUrl) {
        setDomainKey("11111111-1111-1111-1111-111111111111");
        super.setRequestUrl(requestUrl);
    }
    
    public ClientArgs() {
        this(null);
    }

    public String getDomainKey() {
        return domainKey;
    }
    
    public Boolean getIgnoreBayeuxIntervalAdvice() {
        return ignoreBayeuxIntervalAdvice;
    }
    
    /**
     * Returns a fixed source string, overriding the base class's.
     */
    @Override
    String getSource() {
        return "csc";
    }
    
    public HttpTransfer getStreamHttpTransfer() {
        return streamHttpTransfer;
    }
    
    public Integer getStreamRequestTimeout() {
        return streamRequestTimeout;
    }
    
    public String getStreamRequestUrl() {
        return streamRequestUrl;
    }
    
    public String getToken() {
        return token;
    }
    
    public void setDomainKey(String value) {
        domainKey = value;
    }
    
    public void setIgnoreBayeuxIntervalAdvice(Boolean value) {
        ignoreBayeuxIntervalAdvice = value;
    }
    
    public void setStreamHttpTransfer(HttpTransfer value) {
        streamHttpTransfer = value;
    }
    
    public void setStreamRequestTimeout(Integer value) {
        streamRequestTimeout = value;
    }
    
    public void setStreamRequestUrl(String value) {
        streamRequestUrl = value;
    }
    
    public void setToken(String value) {
        token = value;
    }
    
}
