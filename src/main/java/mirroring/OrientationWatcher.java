/*
 * Compares the display rotation on each orientation sensor event with the last rotation seen. When
 * the rotation differs while a virtual display exists, it posts a rebuild to the capture thread.
 * The rebuild takes the service's new screen size, creates a fresh ImageReader, then resizes the
 * display and points it at the new reader.
 */
package mirroring;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.gartavio.universal.remote.control.ai.services.StreamingService;

/**
 * When the screen turns, the capture takes the new size: the virtual display is resized onto a new
 * ImageReader of that size, on the capture thread, and the old reader is closed.
 */
public final class OrientationWatcher extends OrientationEventListener {
    public final StreamingService service;
    /**
     * -1 means no rotation has been seen yet, so the first event only records the rotation.
     */
    private int rotation = -1;

    public OrientationWatcher(Context context, StreamingService service) {
        super(context);
        this.service = service;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        int now = ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation != -1 && now != rotation && service.virtualDisplay != null) {
            service.captureHandler.post(() -> {
                // The display is checked again on the capture thread, because capture may have
                // stopped between posting and running.
                if (service.virtualDisplay == null) {
                    return;
                }
                service.updateScreenSize();
                ImageReader old = service.imageReader;
                service.imageReader = ImageReader.newInstance(StreamingService.screenWidth, StreamingService.screenHeight, PixelFormat.RGBA_8888, 2);
                service.imageReader.setOnImageAvailableListener(service, service.captureHandler);
                service.lastBitmap = null;
                service.virtualDisplay.resize(StreamingService.screenWidth, StreamingService.screenHeight, service.screenDensity);
                service.virtualDisplay.setSurface(service.imageReader.getSurface());
                // The old reader is closed only after the display draws into the new surface, so
                // the display never writes into a closed reader.
                old.close();
            });
        }
        rotation = now;
    }
}
