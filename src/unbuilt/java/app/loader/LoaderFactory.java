/*
 * Owns a ModelLoaderRegistry built from the given registry context, together with a g_2 created
 * with the value 1. It answers data-class lookups by delegating to the registry under its own
 * lock.
 */
package app.loader;

import com.bumptech.glide.g_2;

import sync.RegistryContext;

import java.util.ArrayList;

public final class LoaderFactory {
    public final g_2 pool;
    public final ModelLoaderRegistry registry;

    public LoaderFactory(RegistryContext registryContext) {
        ModelLoaderRegistry registry = new ModelLoaderRegistry(registryContext);
        this.pool = new g_2(1);
        this.registry = registry;
    }

    public final synchronized ArrayList getDataClasses(Class class_) {
        return this.registry.getDataClasses(class_);
    }
}
