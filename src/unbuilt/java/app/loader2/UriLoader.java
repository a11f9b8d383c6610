/*
 * Claims Uri models that MediaStoreUtils recognises as media store URIs, on API 29 and above only,
 * and builds load data for them. The load key is a UriFetcher over the Uri. The actual fetch goes
 * to a UriDataFetcher that receives both delegate loaders, the requested size, the options and the
 * data class.
 */
package app.loader2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.media.MediaStoreUtils;

import app.signature.UriFetcher;

import app.loader.LoadData;
import app.loader.ModelLoader;

import app.options.Options;

public final class UriLoader implements ModelLoader {
    public final Context context;
    public final ModelLoader fileLoader;
    public final ModelLoader streamLoader;
    public final Class dataClass;

    public UriLoader(Context context,
                     ModelLoader fileLoader,
                     ModelLoader streamLoader,
                     Class dataClass) {
        // Only the application context is kept, so the loader does not hold on to an activity or
        // any shorter-lived context passed in.
        this.context = context.getApplicationContext();
        this.fileLoader = fileLoader;
        this.streamLoader = streamLoader;
        this.dataClass = dataClass;
    }

    @Override
    public final LoadData buildLoadData(Object model,
                                        int width,
                                        int height,
                                        Options options) {
        Uri uri = (Uri) model;
        return new LoadData(new UriFetcher(uri), new UriDataFetcher(this.context, this.fileLoader, this.streamLoader, uri, width, height, options, this.dataClass));
    }

    @Override
    public final boolean handles(Object model) {
        Uri uri = (Uri) model;
        // Any model that is not a Uri makes this cast throw, so callers must pass Uri models only.
        return Build.VERSION.SDK_INT >= 29 && MediaStoreUtils.isMediaStoreUri(uri);
    }
}
