/*
 * Converts bound records, errors, extensions, publishing and subscribed clients, and channel lists
 * to and from JSON. Each public method hands BaseSerializer a callback. When writing, the callback
 * calls a package-level helper that appends comma-terminated key-value or element fragments to a
 * shared StringBuilder. When reading, the callback receives a name and value still in JSON form,
 * and a helper decodes them and sets them on the target. Every callback catches and discards
 * exceptions from its helper, so they do not propagate out of the callback.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentNullException;

import java.util.ArrayList;

import static fm.core.StringExtensions.concat;
import static fm.core.StringExtensions.isNullOrEmpty;

public class Serializer {
    /**
     * @visibility Package
     */
    static void assignFromBoundRecords(BoundRecords boundRecords, StringBuilder json) throws ArgumentException, Exception {
        // An empty BoundRecords appends nothing. Private records are left out of the output
        // entirely; all others are written.
        for (String key : boundRecords.getKeys()) {
            // Keys come from getKeys and each record is fetched by its key, so output order
            // follows getKeys.
            Record record = boundRecords.getRecord(key);

            // A record whose private flag has no value counts as not private: unset or false is
            // written, and only a set true skips the record.
            if (!(record.getPrivate().hasValue() && record.getPrivate().getValue())) {
                // The record is converted to its Bayeux form before BayeuxSerializer writes it;
                // assignToBoundRecords reverses both steps on read.
                json.append(concat(
                        BaseSerializer.serializeString(record.getKey()),
                        ":",
                        BayeuxSerializer.serializeRecord(Record.toBayeux(record)),
                        ","));
            }
        }
    }

    /**
     * @visibility Package
     */
    static void assignFromPublishingClient(PublishingClient publishingClient, StringBuilder json) {
        // The id is written only when non-empty and boundRecords only when non-null, so a client
        // with neither adds no fragments at all.
        if (!isNullOrEmpty(publishingClient.getId())) {
            json.append(concat(
                    BaseSerializer.serializeString("id"),
                    ":",
                    BaseSerializer.serializeString(publishingClient.getId()),
                    ","));
        }
        if (publishingClient.getBoundRecords() != null) {
            json.append(concat(
                    BaseSerializer.serializeString("boundRecords"),
                    ":",
                    serializeBoundRecords(publishingClient.getBoundRecords()),
                    ","));
        }
    }

    /**
     * @visibility Package
     */
    static void assignFromSubscribedChannels(String[] subscribedChannels, StringBuilder json) {
        // Channels are written as bare JSON strings with no keys because they are array elements;
        // a null array throws when the loop starts.
        for (String channel : subscribedChannels) {
            json.append(concat(
                    BaseSerializer.serializeString(channel),
                    ","));
        }
    }

    /**
     * @visibility Package
     */
    static void assignFromSubscribedClient(SubscribedClient subscribedClient, StringBuilder json) {
        // Same rules as for the publishing client: an empty id and null bound records are left
        // out.
        if (!isNullOrEmpty(subscribedClient.getId())) {
            json.append(concat(
                    BaseSerializer.serializeString("id"),
                    ":",
                    BaseSerializer.serializeString(subscribedClient.getId()),
                    ","));
        }
        if (subscribedClient.getBoundRecords() != null) {
            json.append(concat(
                    BaseSerializer.serializeString("boundRecords"),
                    ":",
                    serializeBoundRecords(subscribedClient.getBoundRecords()),
                    ","));
        }
    }

    /**
     * @visibility Package
     */
    static void assignToBoundRecords(BoundRecords boundRecords, String name, String value) throws ArgumentException, Exception {
        // The key is decoded from its JSON string form, and the value is parsed as a Bayeux record
        // and then converted to a Record before being added.
        boundRecords.add(BaseSerializer.deserializeString(name), Record.fromBayeux(BayeuxSerializer.deserializeRecord(value)));
    }

    /**
     * @visibility Package
     */
    static void assignToPublishingClient(PublishingClient publishingClient, String name, String value) throws ArgumentException {
        // Names other than id and boundRecords are ignored, so extra properties in the JSON leave
        // the client unchanged.
        String propertyName = BaseSerializer.deserializeString(name);
        // The null check comes before the switch because a switch on a null String throws
        // NullPointerException.
        if (propertyName != null) {
            switch (propertyName) {
                case "id":
                    publishingClient.setId(BaseSerializer.deserializeString(value));
                    break;
                case "boundRecords":
                    publishingClient.setBoundRecords(deserializeBoundRecords(value));
                    break;
            }
        }
    }

    /**
     * @visibility Package
     */
    static void assignToSubscribedChannels(ArrayList<String> subscribedChannels, String value) throws ArgumentException {
        // Each array element is decoded from a JSON string and appended to the list being built.
        subscribedChannels.add(BaseSerializer.deserializeString(value));
    }

    /**
     * @visibility Package
     */
    static void assignToSubscribedClient(SubscribedClient subscribedClient, String name, String value) throws ArgumentException, ArgumentNullException {
        // Mirrors assignToPublishingClient: only id and boundRecords are read, and anything else
        // is skipped.
        String propertyName = BaseSerializer.deserializeString(name);
        if (propertyName != null) {
            switch (propertyName) {
                case "id":
                    subscribedClient.setId(BaseSerializer.deserializeString(value));
                    break;
                case "boundRecords":
                    subscribedClient.setBoundRecords(deserializeBoundRecords(value));
                    break;
            }
        }
    }

    /**
     * @visibility Public
     */
    public static BoundRecords deserializeBoundRecords(String boundRecordsJson) {
        // Every property name here is a record key, so each property becomes one bound record;
        // unlike the client types, there are no fixed names.
        return BaseSerializer.deserializeObjectJson(boundRecordsJson, new DeserializePropertyCallback<BoundRecords>() {
            @Override
            public void invoke(BoundRecords boundRecords, String name, String value) {
                try {
                    assignToBoundRecords(boundRecords, name, value);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, BoundRecords.class);
    }

    /**
     * @visibility Public
     */
    public static Error deserializeError(String errorJson) {
        return BaseSerializer.deserializeObjectJson(errorJson, new DeserializePropertyCallback<Error>() {
            @Override
            public void invoke(Error error, String name, String value) {
                try {
                    deserializeErrorProperty(error, name, value);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, Error.class);
    }

    /**
     * @visibility Package
     */
    static void deserializeErrorProperty(Error error, String name, String value) throws ArgumentException {
        // Only the error key is read, and it maps to the message. serializeErrorProperties writes
        // the message under the same key, so a message round-trips while any other key is dropped.
        String propertyName = BaseSerializer.deserializeString(name);
        // The null check keeps the switch from throwing NullPointerException on a name that
        // decodes to null.
        if (propertyName != null) {
            switch (propertyName) {
                case "error":
                    error.setMessage(BaseSerializer.deserializeString(value));
                    break;
            }
        }
    }

    /**
     * @visibility Public
     */
    public static Extensions deserializeExtensions(String extensionsJson) {
        return BaseSerializer.deserializeObjectJson(extensionsJson, new DeserializePropertyCallback<Extensions>() {
            @Override
            public void invoke(Extensions extensions, String name, String value) {
                try {
                    deserializeExtensionsProperty(extensions, name, value);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, Extensions.class);
    }

    /**
     * @visibility Private
     */
    private static void deserializeExtensionsProperty(Extensions extensions, String name, String value) throws ArgumentException, Exception {
        // The value is kept as raw JSON text rather than parsed, and serializeExtensionsProperties
        // writes it back through serializeRaw, so extension values are carried as raw JSON in both
        // directions without being interpreted here.
        extensions.setValueJson(BaseSerializer.deserializeString(name), BaseSerializer.deserializeRaw(value));
    }

    /**
     * @visibility Public
     */
    public static PublishingClient deserializePublishingClient(String publishingClientJson) {
        return BaseSerializer.deserializeObjectJson(publishingClientJson, new DeserializePropertyCallback<PublishingClient>() {
            @Override
            public void invoke(PublishingClient publishingClient, String name, String value) {
                try {
                    assignToPublishingClient(publishingClient, name, value);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, PublishingClient.class);
    }

    /**
     * @visibility Public
     */
    public static SubscribedChannels deserializeSubscribedChannels(String subscribedChannelsJson) {
        // The callback is given the list being built and appends each decoded channel to it.
        ArrayList<String> channels = BaseSerializer.deserializeObjectArrayJson(subscribedChannelsJson, new DeserializeObjectCallback<String>() {
            @Override
            public void invoke(ArrayList<String> subscribedChannels, String value) {
                try {
                    assignToSubscribedChannels(subscribedChannels, value);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, String.class);
        // A null list yields null rather than an empty SubscribedChannels.
        return channels != null ? new SubscribedChannels(channels) : null;
    }

    /**
     * @visibility Public
     */
    public static SubscribedClient deserializeSubscribedClient(String subscribedClientJson) {
        return BaseSerializer.deserializeObjectJson(subscribedClientJson, new DeserializePropertyCallback<SubscribedClient>() {
            @Override
            public void invoke(SubscribedClient subscribedClient, String name, String value) {
                try {
                    assignToSubscribedClient(subscribedClient, name, value);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, SubscribedClient.class);
    }

    /**
     * @visibility Public
     */
    public static SubscribedClient[] deserializeSubscribedClientArray(String subscribedClientsJson) {
        // Each element's JSON goes through deserializeSubscribedClient, so the same per-property
        // rules apply as for a single client.
        ArrayList<SubscribedClient> subscribedClients = BaseSerializer.deserializeObjectArrayJson(subscribedClientsJson, new DeserializeObjectCallback<SubscribedClient>() {
            @Override
            public void invoke(ArrayList<SubscribedClient> subscribedClients, String subscribedClientJson) {
                try {
                    deserializeSubscribedClientArrayCallback(subscribedClients, subscribedClientJson);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, SubscribedClient.class);
        // The list is copied into a new array of its size; a null list yields null.
        return subscribedClients != null ? subscribedClients.toArray(new SubscribedClient[0]) : null;
    }

    /**
     * @visibility Package
     */
    static void deserializeSubscribedClientArrayCallback(ArrayList<SubscribedClient> subscribedClients, String subscribedClientJson) {
        // Whatever deserializeSubscribedClient returns is added as is, null included.
        subscribedClients.add(deserializeSubscribedClient(subscribedClientJson));
    }

    /**
     * @visibility Public
     */
    public static String serializeBoundRecords(BoundRecords boundRecords) {
        // assignFromBoundRecords supplies only the inner fragments; the target type is passed
        // along with them.
        return BaseSerializer.serializeObjectJson(boundRecords, new SerializePropertiesCallback<BoundRecords>() {
            @Override
            public void invoke(BoundRecords boundRecords, StringBuilder json) {
                try {
                    assignFromBoundRecords(boundRecords, json);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, BoundRecords.class);
    }

    /**
     * @visibility Public
     */
    public static String serializeError(Error error) {
        return BaseSerializer.serializeObjectJson(error, new SerializePropertiesCallback<Error>() {
            @Override
            public void invoke(Error error, StringBuilder json) {
                try {
                    serializeErrorProperties(error, json);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, Error.class);
    }

    /**
     * @visibility Package
     */
    static void serializeErrorProperties(Error error, StringBuilder json) {
        // A null or empty message writes nothing, so the object has no error key and
        // deserializeError sets no message from it.
        if (!isNullOrEmpty(error.getMessage())) {
            json.append(concat(
                    BaseSerializer.serializeString("error"),
                    ":",
                    BaseSerializer.serializeString(error.getMessage()),
                    ","));
        }
    }

    /**
     * @visibility Public
     */
    public static String serializeExtensions(Extensions extensions) {
        return BaseSerializer.serializeObjectJson(extensions, new SerializePropertiesCallback<Extensions>() {
            @Override
            public void invoke(Extensions extensions, StringBuilder json) {
                try {
                    serializeExtensionsProperties(extensions, json);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, Extensions.class);
    }

    /**
     * @visibility Package
     */
    static void serializeExtensionsProperties(Extensions extensions, StringBuilder json) {
	    // Keys come from getNames, and each value is emitted as raw JSON through serializeRaw
	    // rather than quoted as a string.
	    for (String key : extensions.getNames()) {
            json.append(concat(
                    BaseSerializer.serializeString(key),
                    ":",
                    BaseSerializer.serializeRaw(extensions.getValueJson(key)),
                    ","));
        }
    }

    /**
     * @visibility Public
     */
    public static String serializePublishingClient(PublishingClient publishingClient) {
        return BaseSerializer.serializeObjectJson(publishingClient, new SerializePropertiesCallback<PublishingClient>() {
            @Override
            public void invoke(PublishingClient publishingClient, StringBuilder json) {
                try {
                    assignFromPublishingClient(publishingClient, json);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, PublishingClient.class);
    }

    /**
     * @visibility Public
     */
    public static String serializeSubscribedChannels(SubscribedChannels subscribedChannels) {
        // toArray is called directly on the argument, so a null SubscribedChannels throws here
        // instead of reaching BaseSerializer.
        return BaseSerializer.serializeObjectArrayJson(
                subscribedChannels.toArray(), new SerializeObjectsCallback<String>() {
            @Override
            public void invoke(String[] subscribedChannels, StringBuilder json) {
                try {
                    assignFromSubscribedChannels(subscribedChannels, json);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, String.class);
    }

    /**
     * @visibility Public
     */
    public static String serializeSubscribedClient(SubscribedClient subscribedClient) {
        return BaseSerializer.serializeObjectJson(subscribedClient, new SerializePropertiesCallback<SubscribedClient>() {
            @Override
            public void invoke(SubscribedClient subscribedClient, StringBuilder json) {
                try {
                    assignFromSubscribedClient(subscribedClient, json);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, SubscribedClient.class);
    }

    /**
     * @visibility Public
     */
    public static String serializeSubscribedClientArray(SubscribedClient[] subscribedClients) {
        // Elements pass through two layers: serializeObjectArrayJson with this callback, then
        // serializeSubscribedClient for each element's object JSON.
        return BaseSerializer.serializeObjectArrayJson(subscribedClients, new SerializeObjectsCallback<SubscribedClient>() {
            @Override
            public void invoke(SubscribedClient[] subscribedClients, StringBuilder json) {
                try {
                    serializeSubscribedClientObjects(subscribedClients, json);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }, SubscribedClient.class);
    }

    /**
     * @visibility Package
     */
    static void serializeSubscribedClientObjects(SubscribedClient[] subscribedClients, StringBuilder json) {
        // Each client is written as a complete object by serializeSubscribedClient and followed by
        // a comma, forming the array elements.
        for (SubscribedClient subscribedClient : subscribedClients) {
            json.append(concat(
                    serializeSubscribedClient(subscribedClient),
                    ","));
        }
    }
}
