/*
 * Sentinel object that SafeLazy compares by identity to tell an unset value apart from any real
 * one, null included.
 */
package app.core;

public final class Uninitialized {
    public static final Uninitialized INSTANCE = new Uninitialized();
}
