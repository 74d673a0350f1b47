/*
 * Finds the loaders that can handle a model. Loaders built by MultiLoaderFactory for the model's
 * runtime class are cached per class, then filtered by each loader's handles(model). append adds a
 * factory and empties the cache, so later lookups rebuild from the updated factory. Cache reads
 * and writes happen inside synchronized methods.
 */
package unnamed;

import androidx.core.util.Pools;

import com.bumptech.glide.Registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelLoaderRegistry {
    public final MultiLoaderFactory modelLoaderFactory;
    public final ModelLoaderCache cache = new ModelLoaderCache();

    public ModelLoaderRegistry(Pools.Pool<List<Throwable>> throwableListPool) {
        this(new MultiLoaderFactory(throwableListPool));
    }

    public ModelLoaderRegistry(MultiLoaderFactory modelLoaderFactory) {
        this.modelLoaderFactory = modelLoaderFactory;
    }

    public synchronized <Model, Data> void append(
            Class<Model> modelClass,
            Class<Data> dataClass,
            LoaderFactory<? extends Model, ? extends Data> factory) {
        modelLoaderFactory.append(modelClass, dataClass, factory);
        cache.clear();
    }

    public <A> List<Loader<A, ?>> getModelLoaders(A model) {
        List<Loader<A, ?>> modelLoaders = getModelLoadersForClass(getModelClass(model));

        // Both failures throw the same exception type: here no loader exists for the class, and
        // below none accepts this model, with the candidates listed.
        if (modelLoaders.isEmpty()) {
            throw new Registry.NoModelLoaderAvailableException(model);
        }

        List<Loader<A, ?>> filteredLoaders = Collections.emptyList();
        boolean isEmpty = true;
        // The result list is allocated only at the first match and sized for the loaders left: a
        // first match at i = 2 of 5 gives capacity 3.
        for (int i = 0, size = modelLoaders.size(); i < size; i++) {
            Loader<A, ?> loader = modelLoaders.get(i);
            if (loader.handles(model)) {
                if (isEmpty) {
                    filteredLoaders = new ArrayList<>(size - i);
                    isEmpty = false;
                }

                filteredLoaders.add(loader);
            }
        }
        if (filteredLoaders.isEmpty()) {
            throw new Registry.NoModelLoaderAvailableException(model, modelLoaders);
        }

        return filteredLoaders;
    }

    public static <A> Class<A> getModelClass(A model) {
        @SuppressWarnings("unchecked")
                Class<A> clazz = (Class<A>) model.getClass();
        return clazz;
    }

    public final synchronized <A> List<Loader<A, ?>> getModelLoadersForClass(
            Class<A> modelClass) {
        // Cached lists are unmodifiable, so callers cannot alter the shared entry.
        List<Loader<A, ?>> loaders = cache.get(modelClass);
        if (loaders == null) {
            loaders = Collections.unmodifiableList(modelLoaderFactory.build(modelClass));
            cache.put(modelClass, loaders);
        }
        return loaders;
    }

    public synchronized List<Class<?>> getDataClasses(Class<?> modelClass) {
        return modelLoaderFactory.getDataClasses(modelClass);
    }

    public static class ModelLoaderCache {
        public final Map<Class<?>, CacheEntry<?>> cachedModelLoaders = new HashMap<>();

        /**
         * Putting a class that is already cached throws IllegalStateException;
         * getModelLoadersForClass only puts after a miss inside its synchronized block.
         */
        public <Model> void put(Class<Model> modelClass, List<Loader<Model, ?>> loaders) {
            CacheEntry<?> previous = cachedModelLoaders.put(modelClass,
                    new CacheEntry<>(loaders));
            if (previous != null) {
                throw new IllegalStateException("Already cached loaders for model: "
                        + modelClass);
            }
        }

        public void clear() {
            cachedModelLoaders.clear();
        }

        @SuppressWarnings("unchecked")
        public <Model> List<Loader<Model, ?>> get(Class<Model> modelClass) {
            CacheEntry<Model> entry = (CacheEntry<Model>) cachedModelLoaders.get(modelClass);
            return entry == null ? null : entry.loaders;
        }

        public static class CacheEntry<Model> {
            public final List<Loader<Model, ?>> loaders;

            public CacheEntry(List<Loader<Model, ?>> loaders) {
                this.loaders = loaders;
            }
        }
    }
}
