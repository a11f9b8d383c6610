// Stand-in for the Google Cast class RemoteMediaClient (the Cast framework is not served here), written from the app's calls.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaLoadRequestData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Media control of a Cast session: each load request the receiver gets is kept, in order. */
public class RemoteMediaClient {
    public final List<MediaLoadRequestData> loaded = new CopyOnWriteArrayList<>();

    /**
     * Only records the request and returns nothing, unlike Cast, which sends it and returns a
     * PendingResult.
     */
    public void load(MediaLoadRequestData request) {
        loaded.add(request);
    }
}
