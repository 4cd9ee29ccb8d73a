package fm.websync.core;

/** Represents arguments that apply to the Publisher. */
public class PublisherArgs extends BaseClientArgs {
    /** The domain key of the Publisher. */
    private String domainKey;

    public String getDomainKey() { return this.domainKey;}

    /** Creates Publisher arguments with default values. */
    public PublisherArgs() {
        // A null request URL is passed through to the base arguments.
        this(null);
    }

    /**
     * Creates Publisher arguments with a custom value for the server used.
     * @param requestUrl The URL of the server.
     */
    public PublisherArgs(String requestUrl) {
        // Every new PublisherArgs starts with this fixed domain key; callers override it with
        // setDomainKey.
        setDomainKey("11111111-1111-1111-1111-111111111111");
        super.setRequestUrl(requestUrl);
    }

    /** The source string sent to the server. */
    @Override
    String getSource() {
        // Sent as the "src" query parameter on each publish request.
        return "csp";
    }

    /** The domain key of the Publisher. */
    public void setDomainKey(String value) { this.domainKey = value; }

}
