/*
 * Ties the streaming service's lifetime to its media projection: the projection's onStop asks the
 * service to stop itself.
 */
package mirroring;

import android.media.projection.MediaProjection;

import com.gartavio.universal.remote.control.ai.services.StreamingService;

/** When the system ends the screen capture (the user revoked it), the mirroring service stops. */
public final class ProjectionCallback extends MediaProjection.Callback {
    public final StreamingService service;

    public ProjectionCallback(StreamingService service) {
        this.service = service;
    }

    @Override
    public final void onStop() {
        service.stopSelf();
    }
}
