package app.ui;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;

import bitmap.DownsampleStrategy;
import codec.DecodeFormat;
import image.codec.Key;
import image.codec.Option;
import codec.Transformation;
import request.PhotoOptions;
import request.PhotoOptionsBuilder;
import resource.DiskCacheStrategy;

/**
 * Each override calls the base and casts the result to GlideOptions so chained calls keep this
 * type. A base result of another type throws ClassCastException.
 */
public final class GlideOptions extends PhotoOptionsBuilder {

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions centerCrop() {
		return (GlideOptions) super.centerCrop();
	}

	@CheckResult
	@Override
	public PhotoOptions copy() {
		return (GlideOptions) super.copy();
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions decode(@NonNull Class resourceClass) {
		return (GlideOptions) super.decode(resourceClass);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
		return (GlideOptions) super.diskCacheStrategy(strategy);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions dontAnimate() {
		return (GlideOptions) super.dontAnimate();
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions downsample(@NonNull DownsampleStrategy strategy) {
		return (GlideOptions) super.downsample(strategy);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions error(@DrawableRes int imageResId) {
		return (GlideOptions) super.error(imageResId);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions fitCenter() {
		return (GlideOptions) super.fitCenter();
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions format(@NonNull DecodeFormat format) {
		return (GlideOptions) super.format(format);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions optionalCenterCrop() {
		return (GlideOptions) super.optionalCenterCrop();
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions optionalCenterInside() {
		return (GlideOptions) super.optionalCenterInside();
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions optionalCircleCrop() {
		return (GlideOptions) super.optionalCircleCrop();
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions override(int width, int height) {
		return (GlideOptions) super.override(width, height);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions placeholder(@DrawableRes int imageResId) {
		return (GlideOptions) super.placeholder(imageResId);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions priority(@NonNull Priority priority) {
		return (GlideOptions) super.priority(priority);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions set(@NonNull Option option, @NonNull Object value) {
		return (GlideOptions) super.set(option, value);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions signature(@NonNull Key key) {
		return (GlideOptions) super.signature(key);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
		return (GlideOptions) super.sizeMultiplier(multiplier);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions skipMemoryCache(boolean skip) {
		return (GlideOptions) super.skipMemoryCache(skip);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions transform(@NonNull Transformation transformation) {
		// This delegates to the two-argument overload with true, instead of calling
		// super.transform.
		return (GlideOptions) transform(transformation, true);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions useAnimationPool(boolean flag) {
		return (GlideOptions) super.useAnimationPool(flag);
	}

	@NonNull
	@CheckResult
	public GlideOptions withOptions(@NonNull PhotoOptions<?> options) {
		// Same as apply, but declared to return GlideOptions so callers need no cast.
		return (GlideOptions) super.apply(options);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions apply(@NonNull PhotoOptions options) {
		return (GlideOptions) super.apply(options);
	}

	@NonNull
	@CheckResult
	@Override
	public PhotoOptions circleCrop() {
		return (GlideOptions) super.circleCrop();
	}

	@NonNull
	@Override
	public PhotoOptions autoClone() {
		return (GlideOptions) super.autoClone();
	}

	@Override
	@CheckResult
	public Object clone() {
		// clone returns copy() instead of using Object.clone.
		return (GlideOptions) super.copy();
	}

	@NonNull
	@Override
	public PhotoOptions lock() {
		// This sets the locked flag directly and returns this without calling the base lock.
		isLocked = true;
		return this;
	}
}
