package fm.websync.core;

import fm.core.ArgumentException;

/** Represents arguments associated with a receive operation on a Channel. */
public class ReceiveArgs extends ClientSuccessArgs {
    /** The Channel the Publication was received on. */
    private String channel;

    public String getChannel() { return this.channel;}

    private String _dataJson;

    public String getDataJson() { return this._dataJson;}

    /** The PublishingClient that sent the Publication. */
    public PublishingClient getPublishingClient() {
        // Deserializes from the "fm.publishingClient" extension on each call; changes to the
        // result must be stored again with setPublishingClient.
        return PublishingClient.fromJson(super.getExtensions().getValueJson("fm.publishingClient"));
    }

    /** The Channel the Publication was received on. */
    public void setChannel(String value) { this.channel = value; }

    /**
     * Sets the arbitrary data associated with the publication.
     * @param value A Json-formatted string.
     */
    public void setDataJson(String value) throws ArgumentException, Exception {
        // Null is accepted; a non-null value must be valid JSON.
        if (value != null && !BaseSerializer.isValidJson(value))
            throw new ArgumentException("The value is not valid JSON.");

        // Assigned only after validation, so a rejected value leaves the previous data in place.
        _dataJson = value;
    }

    /** The PublishingClient that sent the Publication. */
    public void setPublishingClient(PublishingClient value) throws ArgumentException, Exception {
        // Stored as JSON under the same extension key that getPublishingClient reads. A null value
        // fails at toJson.
        super.getExtensions().setValueJson("fm.publishingClient", value.toJson());
    }

}
