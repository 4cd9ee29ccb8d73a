/*
 * Models a published item that carries only channel, data, success flag, timestamp, extensions and
 * error. It converts both ways between this object and the BayeuxPublication wire form, which
 * handles JSON. JSON methods chain through that form, and array methods apply the single
 * conversion to each element in order. fromMessage and toMessage bridge to Message by going
 * through both Bayeux forms, so any Message field that BayeuxPublication does not hold is lost.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArrayExtensions;

public class Publication extends BaseMessage {
    static Publication fromBayeux(BayeuxPublication publication)
        throws ArgumentException,
               Exception {
        Publication result = new Publication();
        
        result.setChannel(publication.getChannel());
        result.setDataJson(publication.getData());
        result.setSuccessful(publication.getSuccessful());
        // The wire timestamp string is converted to a date value, mirroring
        // convertDateTimeToString in toBayeux.
        result.setTimestamp(BayeuxBaseMessage.convertStringToDateTime(publication.getTimestamp()));
        result.setExtensions(Extensions.fromJson(publication.getExt()));
        result.setError(publication.getError());
        
        return result;
    }
    
    static Publication[] fromBayeuxMultiple(BayeuxPublication[] publications)
        throws ArgumentException,
               Exception {
        // Same length and order as the input; an exception on any element aborts the whole array.
        Publication[] result = new Publication[ArrayExtensions.getLength(publications)];
        
        for (Integer i = 0; i < ArrayExtensions.getLength(publications); i++) {
            result[i] = Publication.fromBayeux(publications[i]);
        }
        
        return result;
    }
    
    public static Publication fromJson(String publicationJson)
        throws ArgumentException,
               Exception {
        return Publication.fromBayeux(BayeuxPublication.fromJson(publicationJson));
    }
    
    public static Publication[] fromJsonMultiple(String publicationJsons)
        throws ArgumentException,
               Exception {
        return Publication.fromBayeuxMultiple(BayeuxPublication.fromJsonMultiple(publicationJsons));
    }
    
	static Publication fromMessage(Message message) throws ArgumentException, Exception {
		// Conversion chain: Message → BayeuxMessage → BayeuxPublication → Publication, with the
		// middle step left to BayeuxPublication.fromMessage.
		return Publication.fromBayeux(BayeuxPublication.fromMessage(Message.toBayeux(message)));
	}

	static Publication[] fromMessages(Message[] messages) throws ArgumentException, Exception {
		// Applies the same chain as fromMessage to the whole array, one stage at a time.
		return Publication.fromBayeuxMultiple(BayeuxPublication.fromMessages(Message.toBayeuxMultiple(messages)));
	}

    static BayeuxPublication toBayeux(Publication publication)
        throws ArgumentException,
               Exception {
        BayeuxPublication result = new BayeuxPublication();
        
        result.setChannel(publication.getChannel());
        result.setData(publication.getDataJson());
        result.setError(publication.getError());
        result.setSuccessful(publication.getSuccessful());
        result.setTimestamp(BayeuxBaseMessage.convertDateTimeToString(publication.getTimestamp()));
        // Empty extensions produce a null ext instead of an empty JSON object.
        result.setExt(publication.getExtensions().getCount() > 0 ? publication.getExtensions().toJson() : null);
        
        return result;
    }
    
    static BayeuxPublication[] toBayeuxMultiple(Publication[] publications)
        throws ArgumentException,
               Exception {
        // Mirrors fromBayeuxMultiple, converting each publication in order into its wire form.
        BayeuxPublication[] result = new BayeuxPublication[ArrayExtensions.getLength(publications)];
        
        for (Integer i = 0; i < ArrayExtensions.getLength(publications); i++) {
            result[i] = Publication.toBayeux(publications[i]);
        }
        
        return result;
    }
    
    public String toJson()
        throws ArgumentException,
               Exception {
        return toJson(this);
    }
    
    public static String toJson(Publication publication)
        throws ArgumentException,
               Exception {
        return BayeuxPublication.toJson(Publication.toBayeux(publication));
    }
    
    public static String toJsonMultiple(Publication[] publications)
        throws ArgumentException,
               Exception {
        return BayeuxPublication.toJsonMultiple(Publication.toBayeuxMultiple(publications));
    }
    
	static Message toMessage(Publication publication) throws ArgumentException, Exception {
		// Reverse chain: Publication → BayeuxPublication → BayeuxMessage → Message.
		return Message.fromBayeux(BayeuxPublication.toMessage(Publication.toBayeux(publication)));
	}

	static Message[] toMessages(Publication[] publications) throws ArgumentException, Exception {
		return Message.fromBayeuxMultiple(BayeuxPublication.toMessages(Publication.toBayeuxMultiple(publications)));
	}
}
