/*
 * Completion arguments for a bind, adding a package-settable flag that tells whether it was a
 * rebind.
 */
package fm.websync.core;

public class BindCompleteArgs extends ClientCompleteArgs {
    
    private Boolean isRebind = false;

    public Boolean getIsRebind() {
        return isRebind;
    }
    
    void setIsRebind(Boolean value) {
        isRebind = value;
    }
    
}
