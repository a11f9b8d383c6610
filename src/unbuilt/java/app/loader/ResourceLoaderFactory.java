/*
 * Factory that wraps a loader in a CompositeLoader together with the held Resources. Kind 0 asks
 * the registry for a loader from Uri to AssetFileDescriptor, which can throw when none is
 * registered. Any other kind uses EmptyLoader.INSTANCE.
 */
package app.loader;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

public final class ResourceLoaderFactory
implements ModelLoaderFactory {
    public final int kind;
    public final Resources resources;

    public ResourceLoaderFactory(Resources resources, int n) {
        this.kind = n;
        this.resources = resources;
    }

    @Override
    public final ModelLoader build(ModelLoaderRegistry modelLoaderRegistry) {
        switch (this.kind) {
            case 0: {
                // This nested request runs while the registry may be building this factory's own
                // entry, which is then skipped as in progress.
                ModelLoader uriLoader = modelLoaderRegistry.buildLoader(Uri.class, AssetFileDescriptor.class);
                return new CompositeLoader(this.resources, uriLoader);
            }
            default: {
                return new CompositeLoader(this.resources, EmptyLoader.INSTANCE);
            }
        }
    }
}
