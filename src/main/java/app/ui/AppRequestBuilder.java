/*
 * Glide request builder subclass whose overrides each call the matching superclass method and cast
 * the result to AppRequestBuilder before returning it. The cast is checked at runtime against the
 * class only, because the type argument is erased. So each call throws ClassCastException unless
 * the superclass hands back an AppRequestBuilder, and chaining relies on the superclass returning
 * this builder or a copy of it. AppRequestManager.as is where these builders are created. Declared
 * return types stay BaseRequestOptions or RequestBuilder, so callers see the plain Glide types
 * even though the object is an AppRequestBuilder.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Extends the raw RequestBuilder, so TranscodeType appears only in the casts and is not tied to
 * the superclass's type parameter.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder {

    /**
     * Passes all four arguments straight to RequestBuilder; transcodeClass is the resource class
     * that AppRequestManager.as hands in.
     */
    public AppRequestBuilder(
        @NonNull Glide glide,
        @NonNull RequestManager requestManager,
        @NonNull Class transcodeClass,
        @NonNull Context context
    ) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions centerCrop() {
        // Same shape as every option override below except lock: delegate, then cast, which adds a
        // runtime class check and no other behaviour.
        return (AppRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions centerInside() {
        return (AppRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions circleCrop() {
        return (AppRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions fitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        // Returns a copy rather than this, so the cast holds only while the copy keeps the runtime
        // class AppRequestBuilder; unlike the other overrides, this one also narrows its declared
        // return type.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions decode(@NonNull Class resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions dontAnimate() {
        return (AppRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions error(@DrawableRes int nbit) {
        // nbit is a drawable resource id, per its DrawableRes annotation, shown when the load
        // fails.
        return (AppRequestBuilder<TranscodeType>) super.error(nbit);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions placeholder(@DrawableRes int nbit) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(nbit);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions override(int nbit, int nbit2) {
        // nbit and nbit2 are the width and height in pixels that Glide loads at instead of the
        // target's own size.
        return (AppRequestBuilder<TranscodeType>) super.override(nbit, nbit2);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions signature(@NonNull Key key) {
        return (AppRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions set(@NonNull Option option, @NonNull Object iconView) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, iconView);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions transform(@NonNull Transformation image) {
        return (AppRequestBuilder<TranscodeType>) super.transform(image);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float downparam) {
        // downparam is annotated to lie between 0 and 1; for example, 0.5 asks for half the target
        // width and height.
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(downparam);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions skipMemoryCache(boolean currentPLocation) {
        // Passing true for currentPLocation keeps the loaded resource out of the memory cache.
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(currentPLocation);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions useAnimationPool(boolean currentItem) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(currentItem);
    }

    /**
     * Unlike the other overrides it is not marked CheckResult, so it takes effect even when the
     * result is ignored.
     */
    @NonNull
    @Override
    public BaseRequestOptions lock() {
        return super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder apply(@NonNull BaseRequestOptions options) {
        // Merges options into this builder's own options; the result is cast like the option
        // setters above, even though it is declared as RequestBuilder.
        return (AppRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder listener(@Nullable RequestListener listener) {
        // listener replaces any listeners set before, while addListener below appends to them;
        // both take null, per their annotations.
        return (AppRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder addListener(@Nullable RequestListener targetListener) {
        return (AppRequestBuilder<TranscodeType>) super.addListener(targetListener);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable File file) {
        return (AppRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // resourceId may name either a drawable or a raw resource, per its two annotations.
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object model) {
        // Catch-all model overload; when a model's static type is Uri, File, Integer or String,
        // the compiler picks the matching typed overload instead.
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder thumbnail(@Nullable RequestBuilder requestBuilder) {
        // requestBuilder is taken raw, so its transcode type is not checked against this
        // builder's.
        return (AppRequestBuilder<TranscodeType>) super.thumbnail(requestBuilder);
    }
}
