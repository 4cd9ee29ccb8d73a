/*
 * Checked exception for client errors, carrying only a message.
 */
package fm.websync.core;

public class ClientException extends Exception {
    
    public ClientException(String message) {
        super(message);
    }
    
}
