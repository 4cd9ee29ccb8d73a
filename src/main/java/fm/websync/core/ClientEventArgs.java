/*
 * Base for client event arguments: the client raising the event and a cancel flag. The flag is
 * false by default, and any holder of the arguments can set it through the public setter.
 */
package fm.websync.core;

public abstract class ClientEventArgs {
    
    private Boolean cancel = false;
    private Client client;
    
    protected ClientEventArgs() {}

    public Boolean getCancel() {
        return cancel;
    }
    
    public Client getClient() {
        return client;
    }
    
    public void setCancel(Boolean value) {
        cancel = value;
    }
    
    public void setClient(Client value) {
        client = value;
    }
    
}
