/*
 * Calls controller.processQueue about every 10 ms while controller.started is true. kind is stored
 * but not read in run.
 */
package remote;

/**
 * The worker of RokuController (kind 0): sends the queued commands while the controller is
 * started, and ends when it is reset or interrupted.
 */
public final class QueueRunner implements Runnable {
    public final RokuController controller;
    public final int kind;

    public QueueRunner(RokuController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        while (controller.started && !Thread.currentThread().isInterrupted()) {
            controller.processQueue();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Sleep clears the interrupt flag when it throws, so the loop test would miss the
                // interrupt; returning ends the worker instead.
                return;
            }
        }
    }
}
