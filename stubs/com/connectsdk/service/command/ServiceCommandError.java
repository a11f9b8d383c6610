// Stand-in for the Connect SDK class ServiceCommandError, written from the app's calls.
package com.connectsdk.service.command;

/** The error handed to a listener's onError or onConnectionFailed. */
public class ServiceCommandError extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceCommandError(String message) {
        super(message);
    }
}
