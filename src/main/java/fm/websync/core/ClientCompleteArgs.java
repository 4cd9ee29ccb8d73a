/*
 * Abstract base for the completion arguments given to complete callbacks, adding no fields.
 */
package fm.websync.core;

public abstract class ClientCompleteArgs extends ClientOutputArgs {
    
    protected ClientCompleteArgs() {
        super();
    }
    
}
