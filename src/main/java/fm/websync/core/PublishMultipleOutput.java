package fm.websync.core;

/**
 * Result holder filled by PublishMultipleCallback. Both fields start null, and each setter
 * overwrites only its own field.
 */
class PublishMultipleOutput {
    //#region Fields
    
    private Exception exception;
    private Publication[] publishedPublications;
    
    //#endregion Fields
    
    //#region Properties
    
    public Exception getException() {
        return this.exception;
    }
    
    public Publication[] getPublishedPublications() {
        return this.publishedPublications;
    }
    
    //#endregion Properties
    
    //#region Constructors
    
    public PublishMultipleOutput() {}
    
    //#endregion Constructors
    
    //#region Property Settings
    
    public void setException(Exception value) {
        this.exception = value;
    }
    
    public void setPublishedPublications(Publication[] value) {
        this.publishedPublications = value;
    }
    
    //#endregion Property Settings
}
