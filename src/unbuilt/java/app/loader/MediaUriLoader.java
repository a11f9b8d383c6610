/*
 * Model loader for media-store URIs, with mode picking one of three behaviors. Mode 0 accepts any
 * media-store URI and loads it through a ContentUriFetcher. Modes 1 and 2 split media-store URIs
 * by whether a path segment equals video. Each builds a ThumbnailFetcher only for small requested
 * sizes, and mode 2 also requires the target-frame option to be -1. Otherwise they return null.
 */
package app.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import keys.UriFetcher;
import load.Options;
import mediastore.MediaStoreUtils;
import thumbnail.ContentResolverOpener;
import thumbnail.ThumbnailFetcher;
import video.VideoFrameOption;

public final class MediaUriLoader
implements ModelLoader {
    public final int mode;
    public final Context context;

    public MediaUriLoader(Context context, int n) {
        this.mode = n;
        // Modes 1 and 2 keep the application context. Any other mode keeps the context exactly as
        // given.
        switch (n) {
            default: {
                this.context = context;
                break;
            }
            case 1: {
                this.context = context.getApplicationContext();
                break;
            }
            case 2: {
                this.context = context.getApplicationContext();
            }
        }
    }

    @Override
    public final LoadData buildLoadData(Object object, int n, int n2, Options options) {
        switch (this.mode) {
            case 0: {
                Uri uri = (Uri)object;
                UriFetcher key = new UriFetcher(uri);
                // Mode 0 applies no size limit; the URI itself serves as the key and is also
                // handed to the fetcher.
                ContentUriFetcher fetcher = new ContentUriFetcher(0, this.context, uri);
                return new LoadData(key, fetcher);
            }
            case 1: {
                Uri uri = (Uri)object;
                LoadData loadData = null;
                // Both sizes must be known, meaning not Integer.MIN_VALUE, and fit within 512 by
                // 384. A 256x256 request qualifies, while 600x300 or 300x400 returns null.
                if (n != Integer.MIN_VALUE && n2 != Integer.MIN_VALUE && n <= 512 && n2 <= 384) {
                    UriFetcher key = new UriFetcher(uri);
                    ContentResolver contentResolver = this.context.getContentResolver();
                    ThumbnailFetcher fetcher = ThumbnailFetcher.create(this.context, uri, new ContentResolverOpener(contentResolver, 0));
                    loadData = new LoadData(key, fetcher);
                }
                return loadData;
            }
            default: {
                Uri uri = (Uri)object;
                if (n != Integer.MIN_VALUE && n2 != Integer.MIN_VALUE && n <= 512 && n2 <= 384) {
                    // TARGET_FRAME must be present and exactly -1. A missing option or any other
                    // frame value returns null even for small sizes.
                    Long frame = (Long)options.get(VideoFrameOption.TARGET_FRAME);
                    if (frame != null && frame.longValue() == -1L) {
                        UriFetcher key = new UriFetcher(uri);
                        ContentResolver contentResolver = this.context.getContentResolver();
                        ThumbnailFetcher fetcher = ThumbnailFetcher.create(this.context, uri, new ContentResolverOpener(contentResolver, 1));
                        return new LoadData(key, fetcher);
                    }
                }
                return null;
            }
        }
    }

    @Override
    public final boolean handles(Object object) {
        switch (this.mode) {
            case 0: {
                // Mode 0 accepts image and video media-store URIs alike.
                return MediaStoreUtils.isMediaStoreUri((Uri)object);
            }
            case 1: {
                Uri uri = (Uri)object;
                if (!MediaStoreUtils.isMediaStoreUri(uri)) return false;
                // contains compares whole segments, so a URI with a segment equal to video is
                // refused here and accepted by mode 2. A segment such as videos does not count.
                if (uri.getPathSegments().contains("video")) return false;
                return true;
            }
            default: {
                Uri uri = (Uri)object;
                if (!MediaStoreUtils.isMediaStoreUri(uri)) return false;
                if (uri.getPathSegments().contains("video") == false) return false;
                return true;
            }
        }
    }
}
