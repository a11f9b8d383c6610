/*
 * Runs one of three callbacks chosen by kind, using a target and an int value: reporting a failed
 * font retrieval with the value as its reason, passing the value to a cancel call on a
 * SystemForegroundService, or calling one of two methods on each element of a copied callback
 * list.
 */
package remote.pairing;

import fontcompat.FontCallback;

import androidx.work.impl.foreground.SystemForegroundService;

import app.cast.ServiceHolder;

import java.util.ArrayList;
import java.util.List;

import functional.Preconditions;

public final class RemoteCommandTask implements Runnable {
    public final int kind;

    public final Object target;

    /**
     * Holds the failure code for kind 1, the argument to cancel for kind 2, and the method
     * selector for the list kind.
     */
    public final int value;

    public RemoteCommandTask(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    /**
     * Always builds kind 3, which reaches the default branch. The list is copied, so later changes
     * to the caller's list do not affect the run, and a null list fails the precondition with the
     * given message.
     */
    public RemoteCommandTask(List list, int value, Throwable throwable) {
        this.kind = 3;
        Preconditions.checkNotNull(list, "initCallbacks cannot be null");
        this.target = new ArrayList<>(list);
        this.value = value;
    }

    @Override
    public final void run() {
        // Any kind other than 1 or 2 takes the default branch and casts target to ArrayList, so
        // only the list constructor fits it.
        switch (this.kind) {
            case 1 -> {
                FontCallback callback = (FontCallback) ((ServiceHolder) this.target).delegate;
                // With a null delegate the failure code is not reported.
                if (callback != null) {
                    callback.onFontRetrievalFailed(this.value);
                }
            }
            case 2 -> ((SystemForegroundService) this.target).e.cancel(this.value);
            default -> {
                ArrayList list = (ArrayList) this.target;
                int size = list.size();
                int value = this.value;
                int index = 0;
                // A value of 1 calls b on every element. Any other value, including 0, calls a.
                // Elements are visited in list order.
                if (value != 1) {
                    while (index < size) {
                        ((androidx.emoji2.text.h) list.get(index)).a();
                        index++;
                    }
                } else {
                    while (index < size) {
                        ((androidx.emoji2.text.h) list.get(index)).b();
                        index++;
                    }
                }
            }
        }
    }
}
