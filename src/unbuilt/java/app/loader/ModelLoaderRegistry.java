/*
 * Keeps an ordered list of loader entries, each linking a model class and a data class to a
 * factory, and builds loaders from them on request. Lookups walk the entries in insertion order,
 * match them with isAssignableFrom and call each factory's build with this registry, so a factory
 * can request further loaders while it is being built. The inProgress set marks entries under
 * construction, so such nested requests skip them instead of recursing. append and the three
 * lookups are synchronized on the registry.
 */
package app.loader;

import com.bumptech.glide.i_2;

import pools.Pool;
import sync.RegistryContext;

import java.util.ArrayList;
import java.util.HashSet;

public final class ModelLoaderRegistry {
    public static final LoaderPool DEFAULT_POOL = new LoaderPool(10);
    public static final EmptyLoader EMPTY_LOADER = new EmptyLoader(2);
    public final ArrayList entries;
    /**
     * Entries whose factory is building right now. Nested lookups skip them.
     */
    public final HashSet inProgress;
    public final Pool pool;
    public final LoaderPool factoryPool;

    public ModelLoaderRegistry(RegistryContext registry) {
        LoaderPool loaderPool = DEFAULT_POOL;
        this.entries = new ArrayList();
        this.inProgress = new HashSet();
        this.pool = registry;
        this.factoryPool = loaderPool;
    }

    public final synchronized void append(Class dataClass, Class resourceClass, ModelLoaderFactory factory) {
        LoaderEntry entry = new LoaderEntry(dataClass, resourceClass, factory);
        ArrayList list = this.entries;
        // Inserting at size() appends, so later registrations are tried after earlier ones.
        list.add(list.size(), entry);
    }

    public final synchronized ArrayList buildLoaders(Class class_) {
        try {
            ArrayList arrayList = new ArrayList();
            for (LoaderEntry loaderEntry : (ArrayList<LoaderEntry>) this.entries) {
                // Matches entries whose model class is the given class or one of its supertypes.
                if (this.inProgress.contains(loaderEntry) || !loaderEntry.modelClass.isAssignableFrom(class_)) continue;
                this.inProgress.add(loaderEntry);
                arrayList.add(loaderEntry.factory.build(this));
                this.inProgress.remove(loaderEntry);
            }
            return arrayList;
        }
        catch (Throwable throwable) {
            // On any failure, the whole in-progress set is emptied before rethrowing, so a failed
            // build does not leave entries blocked for later calls.
            this.inProgress.clear();
            throw throwable;
        }
    }

    public final synchronized ModelLoader buildLoader(Class model, Class data) {
        try {
            ArrayList cache = new ArrayList();
            boolean bl = false;
            for (LoaderEntry element : (ArrayList<LoaderEntry>) this.entries) {
                // bl records that a matching candidate may have been skipped because it was
                // mid-build. This lets an empty result be told apart from no registration at all.
                if (this.inProgress.contains(element)) {
                    bl = true;
                    continue;
                }
                if (!element.modelClass.isAssignableFrom(model) || !element.dataClass.isAssignableFrom(data)) continue;
                this.inProgress.add(element);
                cache.add(this.buildEntry(element));
                this.inProgress.remove(element);
            }
            // Several matches are wrapped in a CompositeLoader with the pool, and one match is
            // returned directly. With no match, EMPTY_LOADER is returned if any entry was skipped
            // as in progress; otherwise an i_2 names the model and data classes.
            if (cache.size() > 1) {
                Pool pool = this.pool;

                return new CompositeLoader(2, cache, pool);
            } else if (cache.size() == 1) {
                return (ModelLoader)cache.get(0);
            } else if (bl) {
                return EMPTY_LOADER;
            } else {
                throw new i_2("Failed to find any ModelLoaders for model: " + model + " and data: " + data);
            }
        }
        catch (Throwable throwable) {
            this.inProgress.clear();
            throw throwable;
        }
    }

    /**
     * Called from buildLoader while its lock is held. It builds the entry's loader and leaves
     * inProgress to the caller.
     */
    public final ModelLoader buildEntry(LoaderEntry entry) {
        ModelLoaderFactory factory = entry.factory;
        return factory.build(this);
    }

    public final synchronized ArrayList getDataClasses(Class class_) {
        ArrayList list = new ArrayList();
        for (LoaderEntry loaderEntry : (ArrayList<LoaderEntry>) this.entries) {
            // Each data class is listed once, in the order of the first matching entry that offers
            // it.
            if (list.contains(loaderEntry.dataClass) || !loaderEntry.modelClass.isAssignableFrom(class_)) continue;
            list.add(loaderEntry.dataClass);
        }
        return list;
    }
}
