package image.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

/**
 * A set of {@link Option}s and their values, usable as a {@link Key}.
 */
public final class Options implements Key {
    /**
     * Keys compare by option key only, so a later put for the same key replaces the earlier value.
     */
    public final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Each entry feeds its own option's updater, in map iteration order. Options using the
        // empty updater add nothing.
        for (int i = 0; i < values.size(); i++) {
            Option<?> key = values.keyAt(i);
            Object value = values.valueAt(i);

            updateDiskCacheKey(key, value, messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void updateDiskCacheKey(
            @NonNull Option<T> option, @NonNull Object value, @NonNull MessageDigest md) {
        // The key bytes are computed once and cached on the option.
        if (option.keyBytes == null) {
            option.keyBytes = option.key.getBytes(Key.CHARSET);
        }
        option.updater.update(option.keyBytes, (T) value, md);
    }

    /**
     * Returns the value of the given {@link Option} contained in this set of options, or the
     * option's default value if it is not set.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(@NonNull Option<T> option) {
        // containsKey is checked rather than a null result, so an explicitly stored null is
        // returned instead of the default.
        return values.containsKey(option) ? (T) values.get(option) : option.value;
    }

    /**
     * Adds all the options contained in the given set of options overriding any conflicting keys
     * that are already in this set of options.
     *
     * @param other The options to merge into the current set of options.
     */
    public void merge(@NonNull Options other) {
        values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) other.values);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
