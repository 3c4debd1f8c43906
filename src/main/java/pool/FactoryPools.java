/*
 * Builds object pools that create a fresh instance whenever the underlying SimpleObjectPool has
 * none to hand out, and that run a resetter on every object released. createPool is for Poolable
 * types and leaves released objects unchanged. createListPool hands out ArrayLists and clears them
 * on release, so each acquired list starts empty.
 */
package pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pooling.ObjectPool;
import pooling.SimpleObjectPool;

public final class FactoryPools {

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        StateHolder getStateHolder();
    }

    public interface Resetter<T> {
        void reset(T o);
    }

    /**
     * Decorator over an ObjectPool: the wrapped pool only stores objects, while creation and
     * resetting happen here.
     */
    private static final class ResettingPool<T> implements ObjectPool<T> {

        private final ObjectPool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        ResettingPool(ObjectPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null from the wrapped pool is taken to mean it is empty, so the factory makes a
            // new object instead; acquire returns null only if the factory does.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getStateHolder().setInUse(false);
            }
            return result;
        }

        @Override
        public boolean release(T poolable) {
            if (poolable instanceof Poolable) {
                ((Poolable) poolable).getStateHolder().setInUse(true);
            }
            // The resetter runs before the object goes back to the pool, so a later acquire gets
            // it already reset; the return value is whatever the wrapped pool's release returns.
            resetter.reset(poolable);
            return pool.release(poolable);
        }
    }

    private static final String TAG = "FactoryPools";

    /**
     * One shared instance serves every type through noopResetter's unchecked cast, because reset
     * ignores its argument.
     */
    private static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object o) { }
    };

    private static <T extends Poolable> ObjectPool<T> wrapFactory(ObjectPool<T> pool, Factory<T> factory) {
        return wrapPool(pool, factory, FactoryPools.<T>noopResetter());
    }

    private static <T> ObjectPool<T> wrapPool(ObjectPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new ResettingPool<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> noopResetter() {
        //noinspection unchecked
        return (Resetter<T>) NOOP_RESETTER;
    }

    public static <T extends Poolable> ObjectPool<T> createPool(int size, Factory<T> factory) {
        ObjectPool<T> pool = new SimpleObjectPool<>(size);
        return wrapFactory(pool, factory);
    }

    public static <T> ObjectPool<List<T>> createDefaultListPool() {
        return createListPool(20);
    }

    public static <T> ObjectPool<List<T>> createListPool(int size) {
        ObjectPool<List<T>> pool = new SimpleObjectPool<>(size);
        Factory<List<T>> factory = new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        };
        Resetter<List<T>> resetter = new Resetter<List<T>>() {
            @Override
            public void reset(List<T> o) {
                o.clear();
            }
        };
        return wrapPool(pool, factory, resetter);
    }
}
