// Stand-in for the AndroidX MediaRouter (androidx.mediarouter is not served here), written from the app's calls.
package androidx.mediarouter.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The media routes on the network. Nothing is searched for: a run or a test hands routes in with
 * addRoute (for a Cast receiver, extras from CastDevice.putInto). A callback added for an active
 * scan hears of every route known, and of each one added later, while it is registered.
 */
public class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    private static MediaRouter instance;
    private final List<RouteInfo> routes = new CopyOnWriteArrayList<>();
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * The context is ignored and any thread may call, unlike AndroidX, which requires a non-null
     * context and the main thread.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    /**
     * The selector is ignored, so every route reaches every callback; AndroidX filters route
     * events by the selector's categories.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        callbacks.add(callback);
        if ((flags & CALLBACK_FLAG_PERFORM_ACTIVE_SCAN) != 0) {
            for (RouteInfo route : new ArrayList<>(routes)) {
                if (!callbacks.contains(callback)) {
                    return;
                }
                callback.onRouteAdded(this, route);
            }
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public RouteInfo addRoute(String id, String name, Bundle extras) {
        RouteInfo route = new RouteInfo(id, name, extras);
        routes.add(route);
        for (Callback callback : callbacks) {
            callback.onRouteAdded(this, route);
        }
        return route;
    }

    public void removeRoute(RouteInfo route) {
        routes.remove(route);
    }

    public static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }
    }

    public static class RouteInfo {
        private final String id;
        private final String name;
        private final Bundle extras;

        RouteInfo(String id, String name, Bundle extras) {
            this.id = id;
            this.name = name;
            this.extras = extras;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Bundle getExtras() {
            return extras;
        }
    }
}
