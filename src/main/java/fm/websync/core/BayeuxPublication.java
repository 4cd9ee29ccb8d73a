/*
 * Publication carrying only the base fields, with JSON conversion handed to BayeuxSerializer and
 * static converters to and from BayeuxMessage. The converters copy channel, data, error, ext,
 * successful and timestamp field by field through the setters. As a result, data and ext are
 * validated as JSON again and the new object ends up dirty. Every other BayeuxMessage field is
 * dropped when building a publication and left at its default when building a message. The array
 * forms produce one converted element per input index.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArrayExtensions;

class BayeuxPublication extends BayeuxBaseMessage {
    public BayeuxPublication() {
    }

    public static BayeuxPublication fromJson(String publicationJson) {
        return BayeuxSerializer.deserializePublication(publicationJson);
    }

    public static BayeuxPublication[] fromJsonMultiple(String publicationsJson) {
        return BayeuxSerializer.deserializePublicationArray(publicationsJson);
    }

    /**
     * A null message throws NullPointerException at the first getter call.
     */
    public static BayeuxPublication fromMessage(BayeuxMessage message)
            throws ArgumentException, Exception {
        BayeuxPublication publication = new BayeuxPublication();
        publication.setChannel(message.getChannel());
        publication.setData(message.getData());
        publication.setError(message.getError());
        publication.setExt(message.getExt());
        // The NullableBoolean holder itself is shared between the two objects, not copied.
        publication.setSuccessful(message.getSuccessful());
        publication.setTimestamp(message.getTimestamp());
        return publication;
    }

    public static BayeuxPublication[] fromMessages(BayeuxMessage[] messages)
            throws ArgumentException, Exception {
        // The length is read through ArrayExtensions.getLength and read again on every loop pass;
        // a null element fails inside fromMessage.
        BayeuxPublication[] publicationArray =
                new BayeuxPublication[ArrayExtensions.getLength(messages)];
        for (Integer i = 0; i < ArrayExtensions.getLength(messages); i++) {
            publicationArray[i] = fromMessage(messages[i]);
        }

        return publicationArray;
    }

    public String toJson() {
        return toJson(this);
    }

    public static String toJson(BayeuxPublication publication) {
        return BayeuxSerializer.serializePublication(publication);
    }

    public static String toJsonMultiple(BayeuxPublication[] publications) {
        return BayeuxSerializer.serializePublicationArray(publications);
    }

    /**
     * Mirror of fromMessage; the new message has no client id, id, version, subscription, binding,
     * advice or connection fields set.
     */
    public static BayeuxMessage toMessage(BayeuxPublication publication)
            throws ArgumentException, Exception {
        BayeuxMessage message = new BayeuxMessage();
        message.setChannel(publication.getChannel());
        message.setData(publication.getData());
        message.setError(publication.getError());
        message.setExt(publication.getExt());
        message.setSuccessful(publication.getSuccessful());
        message.setTimestamp(publication.getTimestamp());
        return message;
    }

    public static BayeuxMessage[] toMessages(BayeuxPublication[] publications)
            throws ArgumentException, Exception {
        BayeuxMessage[] messageArray =
                new BayeuxMessage[ArrayExtensions.getLength(publications)];
        for (Integer i = 0; i < ArrayExtensions.getLength(publications); i++) {
            messageArray[i] = toMessage(publications[i]);
        }

        return messageArray;
    }
}
