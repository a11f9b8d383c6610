/*
 * UI Runnable that scrolls ChatFragment's message list to position 0.
 */
package tasks;

import app.remote2.ChatFragment;
import app.stream.WorkerThread;

/**
 * UI task chosen by kind. Kind 1 runs after ChatFragment's stored messages are shown and scrolls
 * its list to the newest.
 */
public final class ListRefreshTask implements Runnable {
    public final Object owner;
    public final int kind;

    public ListRefreshTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            // owner is cast to WorkerThread and its target to ChatFragment; every other kind does
            // nothing.
            case 1 -> ((ChatFragment) ((WorkerThread) owner).target).messagesList.scrollToPosition(0);
        }
    }
}
