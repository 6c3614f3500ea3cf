package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * RequestManager whose builders are AppRequestBuilder instances.
 */
public class AppRequestManager extends RequestManager {
    public AppRequestManager(@NonNull Glide glide, @NonNull a3.i_2 lifecycle, @NonNull a3.n_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder k(@NonNull Class resourceClass) {
        // Every builder this manager creates through k is an AppRequestBuilder, which the cast in
        // l and the casts in AppRequestBuilder rely on.
        return new AppRequestBuilder<>(this.q, this, resourceClass, this.r);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder l() {
        // Bitmap builder with the shared RequestManager.A options applied.
        return (AppRequestBuilder<Bitmap>) this.k(Bitmap.class).M_2(RequestManager.A);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder m() {
        return (AppRequestBuilder<Bitmap>) super.m();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder o(@Nullable Uri uri) {
        // Each typed load starts from m() and sets the model on that fresh builder.
        return (AppRequestBuilder<Drawable>) this.m().U(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder p(@Nullable File file) {
        return (AppRequestBuilder<Drawable>) this.m().V(file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder q(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (AppRequestBuilder<Drawable>) this.m().W(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder r(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) this.m().Y(string);
    }

    @Override
    public void u(@NonNull d3.g_2 options) {
        // Options that are not GlideOptions are wrapped in a new GlideOptions, so the superclass
        // only ever receives GlideOptions.
        if(options instanceof GlideOptions) super.u(options);
        else super.u(new GlideOptions().withOptions(options));
    }
}
