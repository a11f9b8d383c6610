/*
 * Plain mutable holder pairing an index with a pending action.
 */
package app.listeners;

import app.actions.PendingAction;

public final class StateHolder {
    public int index;
    public PendingAction pending;
}
