/*
 * Holds only the StreamingService it was made with; the reference is final and set once.
 */
package app.mirror;

import com.gartavio.universal.remote.control.ai.services.StreamingService;

/** A Roku mirroring session of service: PollingTimer mode 2 pushes its next frame URL to the TV. */
public final class MirrorSession {
    public final StreamingService service;

    public MirrorSession(StreamingService service) {
        this.service = service;
    }
}
