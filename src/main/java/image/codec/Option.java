package image.codec;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * An identifier for an optional parameter in a set of options.
 *
 * @param <T> The type of the value this option will store.
 * @see Options
 */
public final class Option<T> {
    /**
     * This updater is shared by every option built by of(), and it never touches the digest, so
     * such options add nothing to a disk cache key.
     */
    public static final KeyUpdater<Object> EMPTY_UPDATER =
            new KeyUpdater<Object>() {
                @Override
                public void update(
                        @NonNull byte[] keyBytes,
                        @NonNull Object value,
                        @NonNull MessageDigest messageDigest) {
                    // Do nothing.
                }
            };
    public final String key;
    @Nullable
    public final T value;
    public final KeyUpdater<T> updater;
    /**
     * Options fills this lazily on first digest use. It is volatile so an array stored by one
     * thread is seen by others.
     */
    public volatile byte[] keyBytes;

    public Option(@NonNull String key, @Nullable T value, @NonNull KeyUpdater<T> updater) {
        // The key is the option's whole identity, so a null or empty key is rejected.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        Objects.requireNonNull(updater, "Argument must not be null");
        this.updater = updater;
    }

    /**
     * Returns an option with the given key and default value whose updater adds nothing to the digest.
     */
    @NonNull
    public static <T> Option<T> of(@NonNull String key, @NonNull T value) {
        return new Option<>(key, value, emptyUpdater());
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> KeyUpdater<T> emptyUpdater() {
        return (KeyUpdater<T>) EMPTY_UPDATER;
    }

    /**
     * Equality and hash use only the key. Two options with the same key but different defaults or
     * updaters therefore land on the same map entry.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{"
                + "key='"
                + key
                + '\''
                + '}';
    }

    public interface KeyUpdater<T> {
        void update(
                @NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }
}
