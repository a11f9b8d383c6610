/*
 * Turns a UrlModel into Glide load data whose HttpUrlFetcher reads the URL as an InputStream,
 * using a timeout taken from the options. When a model cache is supplied, equal models are
 * deduplicated, so later loads reuse the first stored instance.
 */
package app.loader2;

import app.callbacks2.MultiCallback;
import app.loader.DiskCache;
import app.loader.KeyPool;
import app.loader.LoadData;
import app.loader.ModelLoader;
import app.loader.UrlModel;
import app.options.Option;
import app.options.Options;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;
import java.util.ArrayDeque;

public final class HttpUrlLoader implements ModelLoader<UrlModel, InputStream> {
    /**
     * The option is built from 2500 and a key string. buildLoadData reads it back and casts it to
     * int, so the stored value must be an Integer.
     */
    public static final Option TIMEOUT =
            Option.of(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
    public final MultiCallback modelCache;

    public HttpUrlLoader(MultiCallback modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public final LoadData buildLoadData(UrlModel model,
                                        int width,
                                        int height,
                                        Options options) {
        UrlModel url = model;
        if (modelCache != null) {
            KeyPool key = KeyPool.get(model);
            // On a cache miss, this model is stored under a freshly taken key. On a hit, url
            // becomes the cached instance, which is then used for both the load key and the
            // fetcher.
            UrlModel cached = (UrlModel)((DiskCache)modelCache.delegate).get(key);
            // hand the lookup key back to the shared pool
            ArrayDeque queue = KeyPool.QUEUE;
            synchronized (queue) {
                queue.offer(key);
            }
            if (cached == null) {
                ((DiskCache)modelCache.delegate).put(KeyPool.get(model), model);
            } else {
                url = cached;
            }
        }
        int timeout = (int) options.get(TIMEOUT);

        return new LoadData(url, new HttpUrlFetcher(url, timeout));
    }

    @Override
    public final boolean handles(UrlModel model) {
        return true;
    }
}
