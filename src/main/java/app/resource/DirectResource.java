/*
 * Glide Resource that wraps an object held in memory. It reports a size of 1, recycles nothing,
 * and gives the wrapped value's runtime class as its resource class.
 */
package app.resource;

import androidx.annotation.NonNull;

import java.util.Objects;

import com.bumptech.glide.load.engine.Resource;

public class DirectResource<T> implements Resource<T> {
    public final T value;

    @Override // n2.Resource
    public void recycle() {
    }

    @Override // n2.Resource
    public final int getSize() {
        return 1;
    }

    public DirectResource(@NonNull T t) {
        // Rejecting null here lets get and getResourceClass rely on having a value.
        Objects.requireNonNull(t, "Argument must not be null");
        this.value = t;
    }

    @Override // n2.Resource
    @NonNull
    public Class<T> getResourceClass() {
        return (Class<T>) this.value.getClass();
    }

    @Override // n2.Resource
    @NonNull
    public final T get() {
        return this.value;
    }
}
