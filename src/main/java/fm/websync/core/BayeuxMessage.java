/*
 * Full Bayeux message, adding to the base fields the client id, message id, version, minimum
 * version, supported connection types, connection type, subscriptions, bindings and advice. JSON
 * conversion in both directions, single and array, is handed entirely to BayeuxSerializer, and the
 * instance toJson just passes this to the static overload. As in the base class, each setter marks
 * the object dirty. None of these setters validates its value, and arrays are stored as given, so
 * later changes to a passed-in array show through the getters.
 */
package fm.websync.core;

class BayeuxMessage extends BayeuxBaseMessage {
    /**
     * Starts as an empty holder rather than null, so getConnectionType can be asked whether a
     * value is present before any setter runs.
     */
    private BayeuxNullableConnectionType _connectionType = new BayeuxNullableConnectionType();
    private String _id;
    private String _minimumVersion;
    private String _version;
    /**
     * These array fields and the other reference fields below stay null until set, so callers must
     * check before iterating or dereferencing them.
     */
    private BayeuxConnectionType[] _supportedConnectionTypes;
    private String[] _subscription;
    private BayeuxRecord[] _binding;
    private String _clientId;
    private BayeuxAdvice _advice;

    public BayeuxMessage() {
    }

    /**
     * Parsing, including what happens on malformed input, is done wholly by BayeuxSerializer.
     */
    public static BayeuxMessage fromJson(String messageJson) {
        return BayeuxSerializer.deserializeMessage(messageJson);
    }

    public static BayeuxMessage[] fromJsonMultiple(String messagesJson) {
        return BayeuxSerializer.deserializeMessageArray(messagesJson);
    }

    public BayeuxAdvice getAdvice() {
        return _advice;
    }

    public BayeuxRecord[] getBinding() {
        return _binding;
    }

    public String getClientId() {
        return _clientId;
    }

    public BayeuxNullableConnectionType getConnectionType() {
        return _connectionType;
    }

    public String getId() {
        return _id;
    }

    public String getMinimumVersion() {
        return _minimumVersion;
    }

    public String[] getSubscription() {
        return _subscription;
    }

    public BayeuxConnectionType[] getSupportedConnectionTypes() {
        return _supportedConnectionTypes;
    }

    public String getVersion() {
        return _version;
    }

    public void setAdvice(BayeuxAdvice value) {
        _advice = value;
        super.setIsDirty(true);
    }

    public void setBinding(BayeuxRecord[] value) {
        _binding = value;
        super.setIsDirty(true);
    }

    public void setClientId(String value) {
        _clientId = value;
        super.setIsDirty(true);
    }

    public void setConnectionType(BayeuxNullableConnectionType value) {
        _connectionType = value;
        super.setIsDirty(true);
    }

    public void setId(String value) {
        _id = value;
        super.setIsDirty(true);
    }

    public void setMinimumVersion(String value) {
        _minimumVersion = value;
        super.setIsDirty(true);
    }

    public void setSubscription(String[] value) {
        _subscription = value;
        super.setIsDirty(true);
    }

    public void setSupportedConnectionTypes(BayeuxConnectionType[] value) {
        _supportedConnectionTypes = value;
        super.setIsDirty(true);
    }

    public void setVersion(String value) {
        _version = value;
        super.setIsDirty(true);
    }

    /**
     * Instance form of the static toJson below, which performs the actual serialisation.
     */
    public String toJson() {
        return toJson(this);
    }

    public static String toJson(BayeuxMessage message) {
        return BayeuxSerializer.serializeMessage(message);
    }

    public static String toJsonMultiple(BayeuxMessage[] messages) {
        return BayeuxSerializer.serializeMessageArray(messages);
    }
}
