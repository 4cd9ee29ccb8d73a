package fm.websync.core;

import fm.core.ArgumentNullException;
import fm.core.ArrayExtensions;

/** <span class="internal"><c>PublicationArgs</c> is the set of arguments for a publication.</span> */
public class PublicationArgs extends PublisherInputArgs<PublicationCompleteArgs, PublicationExceptionArgs> {
    //#region Constructors
    
    public PublicationArgs() {
    }
    
    //#endregion Constructors
    
    //#region Fields
    
    private Publication _publication;
    private Publication[] _publications;
    
    //#endregion Fields
    
    //#region Properties
    
    private SingleCallback<PublicationCompleteArgs> onComplete;
    @Override
    public SingleCallback<PublicationCompleteArgs> getOnComplete() {
        return this.onComplete;
    }
    
    private SingleCallback<PublicationExceptionArgs> onException;
    @Override
    public SingleCallback<PublicationExceptionArgs> getOnException() {
        return this.onException;
    }
    
    /** <span class="getter_internal">Gets or sets the <c>Publication</c> to publish.</span> */
    public Publication getPublication() {
        // Returns the first entry of the array when it is non-empty. Otherwise it falls back to
        // the single field, which is null if setPublication was never called.
        return getPublications() == null || ArrayExtensions.getLength(getPublications()) == 0 ? _publication : getPublications()[0];
    }
    
    /** <span class="getter_internal">Gets or sets an array of <c>Publications</c> to publish.</span> */
    public Publication[] getPublications() {
        return _publications;
    }
    
    //#endregion Properties
    
    //#region Property Settings
    
    @Override
    public void setOnComplete(SingleCallback<PublicationCompleteArgs> value) {
        this.onComplete = value;
    }
    
    @Override
    public void setOnException(SingleCallback<PublicationExceptionArgs> value) {
        this.onException = value;
    }
    
    /**
     * Rejects null. It also replaces the array with a one-element array, so getPublications and
     * getPublication agree afterwards.
     */
    public void setPublication(Publication value)
        throws ArgumentNullException {
        if (value == null) {
            throw new ArgumentNullException();
        }
        
        _publication = value;
        
        setPublications(new Publication[] {
            _publication
        });
    }
    
    /**
     * Rejects a null array and any null entry. An empty array is accepted. The array is stored as
     * given, not copied.
     */
    public void setPublications(Publication[] value)
        throws ArgumentNullException {
        if (value == null) {
            throw new ArgumentNullException();
        }
        
        // All entries are checked before anything is stored, so a rejected array leaves the
        // previous value in place.
        for (Publication entry : value) {
            if (entry == null) {
                throw new ArgumentNullException();
            }
        }
        
        _publications = value;
    }
    
    //#endregion Property Settings
}
