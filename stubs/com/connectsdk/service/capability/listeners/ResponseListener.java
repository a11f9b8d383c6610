// Stand-in for the Connect SDK interface ResponseListener, written from the app's calls.
package com.connectsdk.service.capability.listeners;

import com.connectsdk.service.command.ServiceCommandError;

/** Answer to one capability call: success with a result, or an error. */
public interface ResponseListener<T> {
    void onSuccess(T object);

    void onError(ServiceCommandError error);
}
