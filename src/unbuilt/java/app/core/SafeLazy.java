/*
 * Thread-safe lazy value: a thread that finds the value unset runs the initializer and publishes
 * the result with a compare-and-set, so every caller sees the same object. Several threads may run
 * the initializer at once, but only the first stored result is kept and the others are discarded.
 */
package app.core;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.contentapi.InitializerFunction;

public final class SafeLazy implements Lazy, Serializable {
    // Looks up the field "b" by name, so that field keeps its name.
    public static final AtomicReferenceFieldUpdater valueUpdater = AtomicReferenceFieldUpdater.newUpdater(SafeLazy.class, Object.class, "b");
    public volatile InitializerFunction initializer;
    public volatile Object b;

    @Override
    public final Object getValue() {
        Object current = this.b;
        Uninitialized uninitialized = Uninitialized.INSTANCE;
        if (current != uninitialized) {
            return current;
        }
        // Once a value is stored the initializer is cleared, so null here falls through to reading
        // b.
        InitializerFunction init = this.initializer;
        if (init != null) {
            Object newValue = init.invoke();
            do {
                // Succeeds only while b still holds the marker; if another thread has won, the
                // loop ends and that thread's value is returned below instead of newValue.
                if (valueUpdater.compareAndSet(this, uninitialized, newValue)) {
                    // Dropping the initializer lets it and anything it captures be
                    // garbage-collected.
                    this.initializer = null;
                    return newValue;
                }
            } while (valueUpdater.get(this) == uninitialized);
        }
        return this.b;
    }

    public final String toString() {
        // Checks the marker directly, so printing never runs the initializer.
        return b != Uninitialized.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
