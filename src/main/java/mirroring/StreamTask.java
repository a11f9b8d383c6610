/*
 * A Runnable carrying a step number. Step 0 hands the current frame's JPEG URL to the cast helper.
 * Any other step builds a PollingTimer around a MirrorSession, stores it in stopTimer and starts
 * it.
 */
package mirroring;

import com.gartavio.universal.remote.control.ai.services.StreamingService;

import app.cast.CastDeviceHelper;
import app.listeners.PollingTimer;
import app.mirror.MirrorSession;

/**
 * The steps of a Roku mirroring start, run on the main thread. Step 0 shows the first frame's URL
 * on the TV; step 1 starts the timer that pushes a new frame URL every 200 ms (stopTimer). Neither
 * runs once the service has stopped its frame server.
 */
public final class StreamTask implements Runnable {
    public final StreamingService service;
    public final int step;

    public StreamTask(StreamingService service, int step) {
        this.service = service;
        this.step = step;
    }

    @Override
    public final void run() {
        if (service.httpServer == null) {
            return;
        }
        if (step == 0) {
            CastDeviceHelper.getInstance(service).displayImage("Screen Mirroring", "image/jpeg",
                    "http://" + service.ipAddress + ":8085/" + service.randomKey + "_" + service.frameNumber + ".jpg");
        } else {
            service.stopTimer = new PollingTimer(new MirrorSession(service));
            service.stopTimer.start();
        }
    }
}
