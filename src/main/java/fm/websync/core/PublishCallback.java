package fm.websync.core;

/**
 * Writes the outcome of a single publication into its PublishOutput. Neither handler clears the
 * field set by the other.
 */
class PublishCallback {
    //#region Fields
    
    private PublishOutput publishOutput;
    
    //#endregion Fields
    
    //#region Properties
    
    private PublishOutput getPublishOutput() {
        return this.publishOutput;
    }
    
    //#endregion Properties
    
    //#region Constructors
    
    public PublishCallback(PublishOutput publishOutput) {
        setPublishOutput(publishOutput);
    }
    
    //#endregion Constructors
    
    public void onComplete(PublicationCompleteArgs args) {
        // getPublication gives the first publication, or null when none came back.
        getPublishOutput().setPublishedPublication(args.getPublication());
    }
    
    public void onException(PublicationExceptionArgs args) {
        getPublishOutput().setException(args.getException());
    }
    
    //#region Property Settings
    
    private void setPublishOutput(PublishOutput value) {
        this.publishOutput = value;
    }
    
    //#endregion Property Settings
}
