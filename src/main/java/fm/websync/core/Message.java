/*
 * Models a single Bayeux-style message and converts it both ways between this object and the
 * BayeuxMessage wire form, which does the actual JSON work. Parsing runs JSON → BayeuxMessage →
 * Message by copying each field, and serializing runs Message → BayeuxMessage → JSON. Array
 * variants do the same element by element. The message kind is not stored: getType derives it from
 * the channel string each time it is called. The last client id is kept inside the extensions
 * under the key "fm.lcid", not in a field.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArrayExtensions;
import fm.core.ArrayListExtensions;

import java.util.ArrayList;

public class Message extends BaseMessage {
    public Message() {
        super();
        // A new message starts with an empty nullable connection type, but fromBayeux replaces it
        // with whatever the wire message carries.
        connectionType = new BayeuxNullableConnectionType();
    }
    
    static Message fromBayeux(BayeuxMessage message)
        throws ArgumentException,
               Exception {
        Message result = new Message();
        
        result.setChannel(message.getChannel());
        result.setDataJson(message.getData());
        result.setError(message.getError());
        result.setSuccessful(message.getSuccessful());
        // The wire timestamp is a string and is converted to a date value here; toBayeux converts
        // it back the same way.
        result.setTimestamp(BayeuxBaseMessage.convertStringToDateTime(message.getTimestamp()));
        result.setExtensions(Extensions.fromJson(message.getExt()));
        result.setClientId(message.getClientId());
        result.setId(message.getId());
        // A missing subscription list stays null rather than becoming an empty list, and toBayeux
        // keeps that difference on the way out.
        result.setSubscription(message.getSubscription() == null ?
            null : ArrayListExtensions.createArray(message.getSubscription()));
        // Bindings arrive as Bayeux record forms and are converted to Record objects; null stays
        // null.
        result.setBinding(
            message.getBinding() != null ? ArrayListExtensions.createArray(Record.fromBayeuxMultiple(message.getBinding())) : null);
        result.setAdvice(message.getAdvice());
        result.setConnectionType(message.getConnectionType());
        result.setMinimumVersion(message.getMinimumVersion());
        result.setSupportedConnectionTypes(message.getSupportedConnectionTypes());
        result.setVersion(message.getVersion());
        
        return result;
    }
    
    static Message[] fromBayeuxMultiple(BayeuxMessage[] messages)
        throws ArgumentException,
               Exception {
        // The result has the same length as the input, and an exception while converting any one
        // element aborts the whole batch.
        Message[] result = new Message[ArrayExtensions.getLength(messages)];
        
        for (Integer i = 0; i < ArrayExtensions.getLength(messages); i++) {
            result[i] = Message.fromBayeux(messages[i]);
        }
        
        return result;
    }
    
    public static Message fromJson(String messageJson)
        throws ArgumentException,
               Exception {
        // Parses in two steps: the JSON text becomes a BayeuxMessage, and then its fields are
        // copied into a new Message.
        return Message.fromBayeux(BayeuxMessage.fromJson(messageJson));
    }
    
    public static Message[] fromJsonMultiple(String messageJsons)
        throws ArgumentException,
               Exception {
        return Message.fromBayeuxMultiple(BayeuxMessage.fromJsonMultiple(messageJsons));
    }
    
    //#region Fields
    
    private BayeuxAdvice advice;
    private ArrayList<Record> binding;
    private String clientId;
    private BayeuxNullableConnectionType connectionType;
    private String id;
    private String minimumVersion;
    private ArrayList<String> subscription;
    private BayeuxConnectionType[] supportedConnectionTypes;
    private String version;
    
    //#endregion Fields
    
    //#region Properties
    
    BayeuxAdvice getAdvice() {
        return this.advice;
    }
    
    public ArrayList<Record> getBinding() {
        return this.binding;
    }
    
    public String getClientId() {
        return this.clientId;
    }
    
    BayeuxNullableConnectionType getConnectionType() {
        return this.connectionType;
    }
    
    public String getId() {
        return this.id;
    }
    
    /**
     * Deserializes the "fm.lcid" extension value as a string; any exception during lookup or
     * deserialization is swallowed, and the result is then null.
     */
    String getLastClientId() {
        String result = null;
        
        try { result = BaseSerializer.deserializeString(getExtensions().getValueJson("fm.lcid")); }
        catch (Exception ex) { }
        
        return result;
    }
    
    String getMinimumVersion() {
        return this.minimumVersion;
    }
    
    public ArrayList<String> getSubscription() {
        return this.subscription;
    }
    
    BayeuxConnectionType[] getSupportedConnectionTypes() {
        return this.supportedConnectionTypes;
    }
    
    public MessageType getType() {
        // Six meta channels are matched exactly, so "/meta/subscribe" gives Subscribe. Any channel
        // that isMeta rejects is treated as a publish, and a meta channel not in the list gives
        // Unknown. The channel must be set before calling.
        return getChannel().equals("/meta/handshake") ? MessageType.Connect :
            getChannel().equals("/meta/disconnect") ? MessageType.Disconnect :
            getChannel().equals("/meta/bind") ? MessageType.Bind :
            getChannel().equals("/meta/unbind") ? MessageType.Unbind :
            getChannel().equals("/meta/subscribe") ? MessageType.Subscribe :
            getChannel().equals("/meta/unsubscribe") ? MessageType.Unsubscribe :
            !BayeuxMetaChannels.isMeta(getChannel()) ? MessageType.Publish :
            MessageType.Unknown;
    }
    
    String getVersion() {
        return this.version;
    }
    
    //#endregion Properties
    
    public Boolean isBind() {
        return getType() == MessageType.Bind;
    }
    
    public Boolean isConnect() {
        return getType() == MessageType.Connect;
    }
    
    public Boolean isDisconnect() {
        return getType() == MessageType.Disconnect;
    }
    
    public Boolean isPublish() {
        return getType() == MessageType.Publish;
    }
    
    public Boolean isSubscribe() {
        return getType() == MessageType.Subscribe;
    }
    
    public Boolean isSubscribingTo(String channel) {
        // Because of short-circuit evaluation, the subscription list is read only when the channel
        // is "/meta/subscribe", and in that case it must not be null.
        return getType() == MessageType.Subscribe && getSubscription().contains(channel);
    }
    
    public Boolean isUnbind() {
        return getType() == MessageType.Unbind;
    }
    
    public Boolean isUnsubscribe() {
        return getType() == MessageType.Unsubscribe;
    }
    
    public Boolean isUnsubscribingFrom(String channel) {
        // Follows the same short-circuit rule as isSubscribingTo, but for "/meta/unsubscribe".
        return getType() == MessageType.Unsubscribe && getSubscription().contains(channel);
    }
    
    //#region Property Settings
    
    void setAdvice(BayeuxAdvice value) {
        this.advice = value;
    }
    
    void setBinding(ArrayList<Record> value) {
        this.binding = value;
    }
    
    void setClientId(String value) {
        this.clientId = value;
    }
    
    void setConnectionType(BayeuxNullableConnectionType value) {
        this.connectionType = value;
    }
    
    void setId(String value) {
        this.id = value;
    }
    
    void setLastClientId(String value) {
        // Writes the value as serialized JSON into the extensions under "fm.lcid"; an exception is
        // ignored, so the value may simply not be stored.
        try { getExtensions().setValueJson("fm.lcid", BaseSerializer.serializeString(value)); }
        catch (Exception ex) { }
    }
    
    void setMinimumVersion(String value) {
        this.minimumVersion = value;
    }
    
    void setSubscription(ArrayList<String> value) {
        this.subscription = value;
    }
    
    void setSupportedConnectionTypes(BayeuxConnectionType[] value) {
        this.supportedConnectionTypes = value;
    }
    
    void setVersion(String value) {
        this.version = value;
    }
    
    //#endregion Property Settings
    
    static BayeuxMessage toBayeux(Message message)
        throws ArgumentException,
               Exception {
        BayeuxMessage result = new BayeuxMessage();
        
        result.setChannel(message.getChannel());
        result.setData(message.getDataJson());
        result.setError(message.getError());
        result.setSuccessful(message.getSuccessful());
        result.setTimestamp(BayeuxBaseMessage.convertDateTimeToString(message.getTimestamp()));
        // When there are no extensions, ext is left null instead of carrying an empty JSON object.
        result.setExt(message.getExtensions().getCount() > 0 ? message.getExtensions().toJson() : null);
        result.setClientId(message.getClientId());
        result.setId(message.getId());
        // Copies the subscription list into a new String array, or passes null through.
        result.setSubscription(message.getSubscription() == null ? null : message.getSubscription().toArray(new String[0]));
        result.setBinding(
            message.getBinding() != null ? Record.toBayeuxMultiple(message.getBinding().toArray(new Record[0])) : null);
        result.setAdvice(message.getAdvice());
        result.setConnectionType(message.getConnectionType());
        result.setMinimumVersion(message.getMinimumVersion());
        result.setSupportedConnectionTypes(message.getSupportedConnectionTypes());
        result.setVersion(message.getVersion());
        
        return result;
    }
    
    static BayeuxMessage[] toBayeuxMultiple(Message[] messages)
        throws ArgumentException,
               Exception {
        // Mirrors fromBayeuxMultiple: the output has the same length and order, and a failure on
        // any element aborts the batch.
        BayeuxMessage[] result = new BayeuxMessage[ArrayExtensions.getLength(messages)];
        
        for (Integer i = 0; i < ArrayExtensions.getLength(messages); i++) {
            result[i] = Message.toBayeux(messages[i]);
        }
        
        return result;
    }
    
    public String toJson()
        throws ArgumentException,
               Exception {
        // Delegates to the static overload so the instance and static forms serialize identically.
        return toJson(this);
    }
    
    public static String toJson(Message message)
        throws ArgumentException,
               Exception {
        // Serializes in two steps: the message is first mapped to a BayeuxMessage, and that object
        // produces the JSON.
        return BayeuxMessage.toJson(Message.toBayeux(message));
    }
    
    public static String toJsonMultiple(Message[] messages)
        throws ArgumentException,
               Exception {
        return BayeuxMessage.toJsonMultiple(Message.toBayeuxMultiple(messages));
    }
}
