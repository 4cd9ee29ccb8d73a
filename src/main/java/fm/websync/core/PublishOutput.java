package fm.websync.core;

/**
 * Result holder filled by PublishCallback. Both fields start null, and each setter overwrites only
 * its own field.
 */
class PublishOutput {
    //#region Fields
    
    private Exception exception;
    private Publication publishedPublication;
    
    //#endregion Fields
    
    //#region Properties
    
    public Exception getException() {
        return this.exception;
    }
    
    public Publication getPublishedPublication() {
        return this.publishedPublication;
    }
    
    //#endregion Properties
    
    //#region Constructors
    
    public PublishOutput() {}
    
    //#endregion Constructors
    
    //#region Property Settings
    
    public void setException(Exception value) {
        this.exception = value;
    }
    
    public void setPublishedPublication(Publication value) {
        this.publishedPublication = value;
    }
    
    //#endregion Property Settings
}
