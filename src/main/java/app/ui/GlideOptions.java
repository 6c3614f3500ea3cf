/*
 * Glide RequestOptions subclass in which each override calls the superclass and casts the result
 * back to GlideOptions. The cast throws ClassCastException if the superclass returns another type.
 * Most overrides keep the declared return type RequestOptions, so callers need a cast to reach
 * withOptions. clone goes through copy, and withOptions does the same as apply but returns
 * GlideOptions.
 */
package app.ui;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class GlideOptions extends RequestOptions {

	@NonNull
	@CheckResult
	@Override
	public RequestOptions centerCrop() {
		// Glide returns this object, or a clone of it when autoClone is on, so the cast holds for
		// instances of this class.
		return (GlideOptions) super.centerCrop();
	}

	@CheckResult
	public RequestOptions copy() {
		// Object cloning keeps the runtime class, so the copy is a GlideOptions with the same
		// settings, and Glide leaves it unlocked.
		return (GlideOptions) super.clone();
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions decode(@NonNull Class resourceClass) {
		return (GlideOptions) super.decode(resourceClass);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
		return (GlideOptions) super.diskCacheStrategy(strategy);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions dontAnimate() {
		return (GlideOptions) super.dontAnimate();
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
		return (GlideOptions) super.downsample(strategy);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions error(@DrawableRes int imageResId) {
		return (GlideOptions) super.error(imageResId);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions fitCenter() {
		return (GlideOptions) super.fitCenter();
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions format(@NonNull DecodeFormat format) {
		return (GlideOptions) super.format(format);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions optionalCenterCrop() {
		// The optional transforms apply only to resource types that support them and are skipped
		// otherwise, while centerCrop marks its transformation as required.
		return (GlideOptions) super.optionalCenterCrop();
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions optionalCenterInside() {
		return (GlideOptions) super.optionalCenterInside();
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions optionalCircleCrop() {
		return (GlideOptions) super.optionalCircleCrop();
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions override(int width, int height) {
		return (GlideOptions) super.override(width, height);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions placeholder(@DrawableRes int imageResId) {
		return (GlideOptions) super.placeholder(imageResId);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions priority(@NonNull Priority priority) {
		return (GlideOptions) super.priority(priority);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions set(@NonNull Option option, @NonNull Object value) {
		// Stores the value under the option, and it is later read back by that option's key; Glide
		// rejects a null option or value.
		return (GlideOptions) super.set(option, value);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions signature(@NonNull Key key) {
		return (GlideOptions) super.signature(key);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
		// Glide throws IllegalArgumentException for multipliers below 0 or above 1.
		return (GlideOptions) super.sizeMultiplier(multiplier);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions skipMemoryCache(boolean skip) {
		// Passing true bypasses only the memory cache; disk caching is set separately by
		// diskCacheStrategy.
		return (GlideOptions) super.skipMemoryCache(skip);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions transform(@NonNull Transformation transformation) {
		// Applies the transformation to bitmap and drawable resources and marks it as required
		// rather than optional.
		return (GlideOptions) super.transform(transformation);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions useAnimationPool(boolean flag) {
		return (GlideOptions) super.useAnimationPool(flag);
	}

	@NonNull
	@CheckResult
	public GlideOptions withOptions(@NonNull BaseRequestOptions<?> options) {
		// Merges the same way as apply, but the return type stays GlideOptions so chains can call
		// methods that exist only in this class.
		return (GlideOptions) super.apply(options);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions apply(@NonNull BaseRequestOptions options) {
		// Copies only the fields that were set on options over this object's values, and fields
		// not set there keep their current values.
		return (GlideOptions) super.apply(options);
	}

	@NonNull
	@CheckResult
	@Override
	public RequestOptions circleCrop() {
		return (GlideOptions) super.circleCrop();
	}

	@NonNull
	@Override
	public RequestOptions autoClone() {
		// Locks the options, and any later change makes a modified clone instead of throwing.
		return (GlideOptions) super.autoClone();
	}

	@Override
	@CheckResult
	public RequestOptions clone() {
		// Delegates to copy so that both methods return a GlideOptions.
		return copy();
	}

	@NonNull
	@Override
	public RequestOptions lock() {
		// Once locked, further changes throw IllegalStateException unless autoClone is enabled.
		return (GlideOptions) super.lock();
	}
}
