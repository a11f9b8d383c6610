/*
 * Continuation that runs in the empty coroutine context and, when resumed, keeps the result and
 * drops its delegate.
 */
package app.core;

import app.contentapi.CoroutineBody;
import coroutines.Continuation2;
import coroutines.CoroutineContext;
import coroutines.EmptyContext;

public final class SafeContinuation implements Continuation2 {
    public CoroutineBody body;
    public Object value;
    public Continuation2 delegate;
    public Object result;

    @Override
    public final CoroutineContext getContext() {
        return EmptyContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object result) {
        // Clearing the delegate first means a resumed continuation no longer refers to its caller.
        this.delegate = null;
        this.result = result;
    }
}
