/*
 * NullPointerException subtype, with or without a message, that can be caught apart from other
 * null errors.
 */
package app.core;

public final class NullValueException extends NullPointerException {
    public NullValueException() {
        super();
    }
    public NullValueException(String errorMessage) {
        super(errorMessage);
    }
}
