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

import java.io.File;

/**
 * Subclass of Glide's RequestBuilder whose overrides only narrow results to AppRequestBuilder, so
 * chained option calls keep this type. Each cast holds only while the superclass returns this
 * builder or a copy of it. A call that returns another type fails with ClassCastException.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder {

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
    public d3.a_2 f_5() {
        // Goes through the overridden clone, so the copy comes back already typed as
        // AppRequestBuilder.
        return this.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 c() {
        return (AppRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 s() {
        return (AppRequestBuilder<TranscodeType>) super.s();
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 r() {
        return (AppRequestBuilder<TranscodeType>) super.r();
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 t() {
        return (AppRequestBuilder<TranscodeType>) super.t();
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 a(@NonNull d3.a_2 options) {
        // Routes through M_2 rather than super.a. M_2 is also overridden below with the same cast.
        return (AppRequestBuilder<TranscodeType>) super.M_2(options);
    }

    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 g(@NonNull Class resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.g(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 i(@NonNull n2.k_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.i(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 j() {
        return (AppRequestBuilder<TranscodeType>) super.j();
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 k(@NonNull u2.m_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.k(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 l(@DrawableRes int nbit) {
        return (AppRequestBuilder<TranscodeType>) super.l(nbit);
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 x(@DrawableRes int nbit) {
        return (AppRequestBuilder<TranscodeType>) super.x(nbit);
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 v(int nbit, int nbit2) {
        return (AppRequestBuilder<TranscodeType>) super.v(nbit, nbit2);
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 y(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.y(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 B(@NonNull l2.f_2 key) {
        return (AppRequestBuilder<TranscodeType>) super.B(key);
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 A(@NonNull l2.g_2 option, @NonNull Object iconView) {
        return (AppRequestBuilder<TranscodeType>) super.A(option, iconView);
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 H(@NonNull l2.l_2 image) {
        return (AppRequestBuilder<TranscodeType>) this.I(image, true);
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 E(@FloatRange(from = 0, to = 1) float downparam) {
        // Expects a value from 0 to 1 inclusive.
        return (AppRequestBuilder<TranscodeType>) super.E(downparam);
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 K(boolean currentPLocation) {
        return (AppRequestBuilder<TranscodeType>) super.K(currentPLocation);
    }

    @Override
    @CheckResult
    @NonNull
    public d3.a_2 F(boolean currentItem) {
        return (AppRequestBuilder<TranscodeType>) super.F(currentItem);
    }

    /**
     * Unlike the other overrides, this sets J on this builder and returns it without copying or
     * calling the superclass. It is not marked CheckResult, so it takes effect even when the
     * result is ignored.
     */
    @NonNull
    @Override
    public d3.a_2 q() {
        J = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder M_2(@NonNull d3.a_2 options) {
        return (AppRequestBuilder<TranscodeType>) super.M_2(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder L(@Nullable d3.f_2 listener) {
        return (AppRequestBuilder<TranscodeType>) super.L(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder T(@Nullable d3.f_2 targetListener) {
        return (AppRequestBuilder<TranscodeType>) super.T(targetListener);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder U(@Nullable Uri uri) {
        // Uri, File, Object and String models all go straight to Z. Only the resource id in W goes
        // through the superclass.
        return (AppRequestBuilder<TranscodeType>) Z(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder V(@Nullable File file) {
        return (AppRequestBuilder<TranscodeType>) Z(file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder W(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.W(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder X(@Nullable Object model) {
        return (AppRequestBuilder<TranscodeType>) Z(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder Y(@Nullable String model) {
        return (AppRequestBuilder<TranscodeType>) Z(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b0(@Nullable RequestBuilder requestBuilder) {
        return (AppRequestBuilder<TranscodeType>) super.b0(requestBuilder);
    }
}
