/*
 * Relays the outcome of a multi-publication request into a shared PublishMultipleOutput. On
 * completion it stores the full publications array; on exception it stores the exception. The
 * caller keeps the same output object and reads it after one of these callbacks has run.
 */
package fm.websync.core;

class PublishMultipleCallback {
    //#region Fields
    
    private PublishMultipleOutput publishMultipleOutput;
    
    //#endregion Fields
    
    //#region Properties
    
    private PublishMultipleOutput getPublishMultipleOutput() {
        return this.publishMultipleOutput;
    }
    
    //#endregion Properties
    
    //#region Constructors
    
    public PublishMultipleCallback(PublishMultipleOutput publishMultipleOutput) {
        setPublishMultipleOutput(publishMultipleOutput);
    }
    
    //#endregion Constructors
    
    public void onComplete(PublicationCompleteArgs args) {
        // Stores the whole array rather than only the first element; it may be null if the
        // completion args carry no publications.
        getPublishMultipleOutput().setPublishedPublications(args.getPublications());
    }
    
    public void onException(PublicationExceptionArgs args) {
        getPublishMultipleOutput().setException(args.getException());
    }
    
    //#region Property Settings
    
    private void setPublishMultipleOutput(PublishMultipleOutput value) {
        this.publishMultipleOutput = value;
    }
    
    //#endregion Property Settings
}
