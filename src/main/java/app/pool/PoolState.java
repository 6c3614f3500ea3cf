package app.pool;

/**
 * What a pooled object knows of its place in the pool.
 */
public abstract class PoolState {

    /**
     * Whether the object is back in the pool (released) or handed out.
     */
    public static final class Simple extends PoolState {
        public volatile boolean released;
    }
}
