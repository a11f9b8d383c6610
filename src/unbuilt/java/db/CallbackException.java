package db;

/**
 * Runtime exception carrying a callback id and the error that caused it.
 */
public final class CallbackException extends RuntimeException {
    public final int callbackId;
    public final Throwable cause;

    public CallbackException(int callbackId, Throwable cause) {
        super(cause);
        java.util.Objects.requireNonNull(callbackId, "callbackName");
        this.callbackId = callbackId;
        this.cause = cause;
    }

    /**
     * Returns the field set in the constructor, not the superclass copy.
     */
    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
