/*
 * Unchecked billing error carrying an integer code, which stays -10 unless the message-and-code
 * constructor sets it.
 */
package app.request;

public class BillingException extends RuntimeException {

    private int errorCode = -10;

    public BillingException(String message) {
        super(message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public BillingException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public BillingException(Throwable cause) {
        super(cause);
    }
}
