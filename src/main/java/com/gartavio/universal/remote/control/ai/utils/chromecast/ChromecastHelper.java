/*
 * startDiscovery registers MediaRouterCallback, and its checkRoute keeps the route with the
 * selected device's IP. showChromecastContent then loads media through remoteMediaClient, or
 * queues the request and calls connectToChromecast, whose session listener sets remoteMediaClient
 * and plays the queue. stopChromecast stops discovery, ends the current session and drops the
 * media client.
 */
package com.gartavio.universal.remote.control.ai.utils.chromecast;

import android.content.Context;
import android.content.Intent;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import app.cast.CastDeviceHelper;

/**
 * Singleton that finds the cast route whose device IP matches the device selected in
 * CastDeviceHelper, starts a session on it and loads media there. Content requested before a
 * session exists is queued and played once the session starts.
 */
public class ChromecastHelper {
    /**
     * Static, and replaced by every getInstance call, so the helper works with the context passed
     * last.
     */
    private static Context context;
    /**
     * Set when content is queued and cleared when the session listener loads it; stopMediaRouter
     * leaves it as it is.
     */
    private boolean haveContentToShow = false;
    private boolean isConnecting = false;
    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    /**
     * Set only when a session starts; while it is set, showChromecastContent loads at once instead
     * of queueing.
     */
    private RemoteMediaClient remoteMediaClient;
    private MediaRouter.Callback mMediaRouterCallback;
    /**
     * The route kept by checkRoute; connectToChromecast does nothing while this is null.
     */
    private MediaRouter.RouteInfo lastRouteInfo;
    /**
     * The queued request; a new queued request overwrites the old one, so only the latest plays.
     */
    private String lastTitle;
    private String lastMime;
    private String lastUrl;

    /**
     * Added and changed routes go through the same match, so a route whose device data arrives
     * after it was added is still found.
     */
    private class MediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteAdded(router, route);
            checkRoute(route);
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteChanged(router, route);
            checkRoute(route);
        }
    }

    /**
     * Only routes carrying a CastDevice with a matching IP are used. stopMediaRouter clears
     * lastRouteInfo and the queued content, so the route is stored after that call and queued
     * content is requested again; discovery ends at the first match.
     */
    private void checkRoute(MediaRouter.RouteInfo route) {
        // A route that is not a cast route carries no CastDevice, gives null here and is ignored.
        CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());

        if (castDevice != null) {
            String ipAddress = castDevice.getInetAddress().getHostAddress();

            // With no device selected in CastDeviceHelper, every route is skipped; the match is
            // plain string equality of host addresses.
            if (CastDeviceHelper.getInstance(context).device != null
                    && CastDeviceHelper.getInstance(context).device.getIpAddress().equals(ipAddress)) {
                String title = lastTitle, mime = lastMime, url = lastUrl;
                stopMediaRouter();
                lastRouteInfo = route;
                // A null url means nothing was queued, so only the route is kept.
                if (haveContentToShow && url != null) {
                    showChromecastContent(title, mime, url);
                }
            }
        }
    }

    /**
     * Needs a route from checkRoute; without one this returns at once and queued content keeps
     * waiting.
     */
    private void connectToChromecast() {
        // isConnecting keeps a second call from starting another session while one is pending. It
        // is reset when a session starts, fails to start or ends; the listener goes with the
        // session when it fails to start or ends.
        if(lastRouteInfo != null && !isConnecting) {
            isConnecting = true;
            CastContext.getSharedInstance(context).getSessionManager().addSessionManagerListener(
                    new SessionManagerListener<Session>() {
                        @Override
                        public void onSessionEnded(Session session, int i) {
                            isConnecting = false;
                            CastContext.getSharedInstance(context).getSessionManager().removeSessionManagerListener(this);
                        }

                        @Override
                        public void onSessionEnding(Session session) {

                        }

                        @Override
                        public void onSessionResumeFailed(Session session, int i) {

                        }

                        @Override
                        public void onSessionResumed(Session session, boolean b) {

                        }

                        @Override
                        public void onSessionResuming(Session session, String s) {

                        }

                        @Override
                        public void onSessionStartFailed(Session session, int i) {
                            isConnecting = false;
                            CastContext.getSharedInstance(context).getSessionManager().removeSessionManagerListener(this);
                        }

                        @Override
                        public void onSessionStarted(Session session, String s) {
                            isConnecting = false;
                            // Taken from the session that just started; if it is null, the queued
                            // content stays queued.
                            ChromecastHelper.this.remoteMediaClient =
                                    CastContext.getSharedInstance().getSessionManager().getCurrentCastSession()
                                            .getRemoteMediaClient();
                            if(remoteMediaClient != null && haveContentToShow) {
                                // The flag is cleared before loading; with remoteMediaClient now
                                // set, showChromecastContent takes its direct path.
                                haveContentToShow = false;
                                showChromecastContent(lastTitle, lastMime, lastUrl);
                            }
                        }

                        @Override
                        public void onSessionStarting(Session session) {

                        }

                        @Override
                        public void onSessionSuspended(Session session, int i) {

                        }
                    }
            );
            // The listener registered above reacts to the result of this start.
            CastContext.getSharedInstance().getSessionManager().startSession(intentFromRoute(lastRouteInfo));
        }
    }

    /**
     * Puts the route's id and name and a true flag under fixed keys; connectToChromecast passes
     * the intent to startSession.
     */
    private Intent intentFromRoute(MediaRouter.RouteInfo route) {
        Intent intent = new Intent();
        intent.putExtra("CAST_INTENT_TO_CAST_ROUTE_ID_KEY", route.getId());
        intent.putExtra("CAST_INTENT_TO_CAST_DEVICE_NAME_KEY", route.getName());
        intent.putExtra("CAST_INTENT_TO_CAST_NO_TOAST_KEY", true);
        return intent;
    }

    private static ChromecastHelper instance;

    /**
     * Acts only if discovery was started; it leaves the session, remoteMediaClient and
     * haveContentToShow alone.
     */
    private void stopMediaRouter() {
        if(mMediaRouter != null) {
            if(mMediaRouterCallback != null) {
                mMediaRouter.removeCallback(mMediaRouterCallback);
            }
            mMediaRouterCallback = null;
            mMediaRouteSelector = null;
            mMediaRouter = null;
            lastRouteInfo = null;
            lastTitle = null;
            lastMime = null;
            lastUrl = null;
            isConnecting = false;
        }
    }

    /**
     * The instance is created on the first call, while the context is replaced on every call.
     */
    public static ChromecastHelper getInstance(Context context) {
        ChromecastHelper.context = context;
        if(instance == null) {
            instance = new ChromecastHelper();
        }

        return instance;
    }

    public void showChromecastContent(String title, String mime, String url) {
        if(remoteMediaClient != null) {
            MediaMetadata videoMetadata = new MediaMetadata();
            videoMetadata.putString(MediaMetadata.KEY_TITLE, title);
            MediaInfo mediaInfo = new MediaInfo.Builder(url)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(mime)
                    .setMetadata(videoMetadata)
                    .build();
            remoteMediaClient.load(new MediaLoadRequestData.Builder()
                    .setMediaInfo(mediaInfo)
                    .build());
        } else {
            // The queued request plays when a session starts; if no route is known yet, that waits
            // until checkRoute finds the device.
            haveContentToShow = true;
            lastTitle = title;
            lastMime = mime;
            lastUrl = url;
            connectToChromecast();
        }
    }

    /**
     * Each call replaces the callback with a fresh one, while the selector is built once and
     * reused. Active scanning continues until a matching route is found or stopChromecast runs.
     */
    public void startDiscovery() {
        mMediaRouter = MediaRouter.getInstance(context);
        if(mMediaRouterCallback != null) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
        mMediaRouterCallback = new MediaRouterCallback();

        if(mMediaRouteSelector == null) {
            try {
                mMediaRouteSelector = new MediaRouteSelector.Builder()
                        .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845"))
                        .build();
            } catch (IllegalArgumentException ignored) {}
        }
        // The active scan continues until stopMediaRouter removes this callback.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }

    public void stopChromecast() {
        // Any exception ends the method quietly, so a throw from CastContext skips the later steps
        // and leaves remoteMediaClient set.
        try {
            stopMediaRouter();
            // endCurrentSession(true) also stops casting on the receiver; it runs only when a
            // session exists.
            if(CastContext.getSharedInstance(context).getSessionManager().getCurrentSession() != null){
                CastContext.getSharedInstance(context).getSessionManager().endCurrentSession(true);
            }
            if(remoteMediaClient != null) {
                remoteMediaClient = null;
            }
        } catch (Exception ignored) {}
    }
}
