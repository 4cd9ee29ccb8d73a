package fm.websync.core;

import fm.core.ArrayExtensions;

/** <span class="internal"><c>PublicationCompleteArgs</c> is the data returned after a publication is complete.</span> */
public class PublicationCompleteArgs extends PublisherCompleteArgs {
    //#region Fields
    
    private Publication[] _publications;
    
    //#endregion Fields
    
    //#region Properties
    
    /** <span class="getter_internal">Gets or sets the <c>Publication</c> that this instance describes.</span> */
    public Publication getPublication() {
        // Returns the first publication, or null when the array is unset or empty.
        return _publications == null || ArrayExtensions.getLength(_publications) == 0 ? null : _publications[0];
    }
    
    /** <span class="getter_internal">Gets or sets an array of <c>Publications</c> that this instance describes.</span> */
    public Publication[] getPublications() {
        return _publications;
    }
    
    //#endregion Properties
    
    //#region Property Settings
    
    public void setPublication(Publication value) {
        // Null clears the array; it does not store a one-element array holding null.
        if (value == null) {
            _publications = null;
        } else {
            _publications = new Publication[] {
                value
            };
        }
    }
    
    /**
     * Not validated, so null or an array with null entries is stored as is.
     */
    public void setPublications(Publication[] value) {
        _publications = value;
    }
    
    //#endregion Property Settings
}
