/*
 * Pools reusable objects on top of androidx Pools. When the backing pool is empty, a Factory
 * builds a fresh object. Every released object passes through a Resetter before it goes back to
 * the backing pool. For Poolable objects the wrapper also flips the released flag on their
 * PoolState, so the flag reads false while a caller holds the object and true once it is handed
 * back. createPool connects a synchronized backing pool to a resetter that leaves objects
 * untouched.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

public final class FactoryPools {
    public interface Factory<T> {
        T create();
    }

    public static final class ResettingPool<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public ResettingPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // An empty backing pool returns null, and that is the only case in which the factory
            // builds a new object.
            T acquire = this.pool.acquire();
            if (acquire == null) {
                acquire = this.factory.create();
                // Level 2 is Log.VERBOSE, so the class of each newly built object is logged only
                // when verbose logging is enabled for this tag.
                if (Log.isLoggable("FactoryPools", 2)) {
                    String str = "FactoryPools";
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Created new ");
                    stringBuilder.append(acquire.getClass());
                    Log.v(str, stringBuilder.toString());
                }
            }
            // This runs for reused and newly built objects alike. getPoolState must return a
            // PoolState.Simple, because it is cast to one.
            if (acquire instanceof Poolable) {
                ((PoolState.Simple) ((Poolable) acquire).getPoolState()).released = false;
            }
            return acquire;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((PoolState.Simple) ((Poolable) instance).getPoolState()).released = true;
            }
            // The resetter runs before the backing release, so the object is cleared even when the
            // backing pool is full and answers false, in which case the object is not kept.
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }

    public interface Poolable {
        @NonNull
        PoolState getPoolState();
    }

    public interface Resetter<T> {
        void reset(@NonNull T t);
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(int size, @NonNull Factory<T> factory) {
        // A SynchronizedPool lets several threads acquire and release, and androidx pools need a
        // positive size. With NO_OP_RESETTER, objects come back in the state they were released
        // in.
        return new ResettingPool(new Pools.SynchronizedPool(size), factory, NO_OP_RESETTER);
    }

    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
        }
    };
}
