// Stand-in for the AndroidX MediaRouter class MediaRouteSelector (androidx.mediarouter is not served here), written from the app's calls.
package androidx.mediarouter.media;

import java.util.ArrayList;
import java.util.List;

/** The route categories that a discovery looks for. */
public final class MediaRouteSelector {
    final List<String> categories;

    MediaRouteSelector(List<String> categories) {
        this.categories = categories;
    }

    public static final class Builder {
        private final List<String> categories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            // Null is accepted here; AndroidX throws IllegalArgumentException for a null category.
            categories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(categories));
        }
    }
}
