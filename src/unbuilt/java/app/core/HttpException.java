/*
 * Unchecked exception for request failures, with a message given directly, taken from a cause, or
 * built from an HTTP response.
 */
package app.core;

import http.ResponseWrapper;

public final class HttpException extends RuntimeException {
    public HttpException() {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
    }
    /**
     * The int is ignored and the message stays null.
     */
    public HttpException(int ignored) {
    }
    public HttpException(String errorMessage) {
        super(errorMessage);
    }
    public HttpException(String errorMessage, Throwable error) {
        super(errorMessage, error);
    }
    public HttpException(Throwable error) {
        super(error);
    }

    public HttpException(ResponseWrapper response) {
        // The message is the status line, so code 404 with message Not Found gives HTTP 404 Not
        // Found.
        super( "HTTP "+response.rawResponse.code+" "+response.rawResponse.message);
    }
}
