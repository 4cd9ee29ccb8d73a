/*
 * Abstract base for success callback arguments, adding nothing to ClientOutputArgs.
 */
package fm.websync.core;

public abstract class ClientSuccessArgs extends ClientOutputArgs {
    
    protected ClientSuccessArgs() {
        super();
    }
    
}
