/*
 * Base for failure arguments. It holds the exception behind the failure and derives a numeric
 * error code from that exception's message.
 */
package fm.websync.core;

import fm.core.Holder;
import fm.core.StringExtensions;

public abstract class ClientFailureArgs extends ClientOutputArgs {
    
    private Exception exception;
    
    protected ClientFailureArgs() {
        super();
    }
    
    /**
     * Returns -1 unless the message contains "::". In that case the text before the first colon is
     * parsed into a holder seeded with -1, and the holder's value is returned. Example:
     * "401::Denied" splits to "401", giving 401. Any exception in this path is caught, and the
     * code assigned so far, -1, is returned.
     */
    public Integer getErrorCode() {
        Integer errorCode = -1;
        try {
            if (this.getException() != null && !StringExtensions.isNullOrEmpty(this.getException().getMessage()) && this.getException().getMessage().indexOf("::") > -1) {
                // the error code precedes the "::" separator in the message
                String errorCodeText = StringExtensions.split(this.getException().getMessage(), new Character[] { ':' })[0];
                Holder<Integer> holder = new Holder<Integer>(errorCode);
                ParseAssistant.tryParseInteger(errorCodeText, holder);
                errorCode = holder.getValue();
            }
        }
        catch (Exception exception) {
        }
        return errorCode;
    }
    
    public Exception getException() {
        return exception;
    }
    
    public void setException(Exception value) {
        exception = value;
    }
    
}
