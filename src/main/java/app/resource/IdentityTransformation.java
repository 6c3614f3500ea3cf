/*
 * Glide Transformation that returns the given resource unchanged and ignores the requested width
 * and height; IDENTITY is one shared instance.
 */
package app.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

public final class IdentityTransformation<T> implements Transformation<T> {
    public static final Transformation<?> IDENTITY = new IdentityTransformation();

    /**
     * Nothing is written into the digest, so this transformation adds nothing to the disk cache
     * key.
     */
    @Override // image.codec.Transformation
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override // image.codec.Transformation
    @NonNull
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int i, int i2) {
        return resource;
    }
}
