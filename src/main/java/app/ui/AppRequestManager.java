/*
 * Glide request manager that makes every builder it hands out an AppRequestBuilder and passes
 * request options through GlideOptions before storing them. as is the single point where builders
 * are created. asBitmap, asDrawable and the load overloads reach it through the superclass or
 * through asDrawable, then cast the result back.
 */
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
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class AppRequestManager extends RequestManager {
    /**
     * Passes the Glide instance, lifecycle, tree node and context unchanged to RequestManager,
     * whose glide and context fields as reads later.
     */
    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder as(@NonNull Class resourceClass) {
        // Every builder this manager creates through as is an AppRequestBuilder, which the cast in
        // asBitmap and the casts in AppRequestBuilder rely on.
        return new AppRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asBitmap() {
        // Bitmap builder with the shared bitmap decode options applied.
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asDrawable() {
        // The cast checks only the class because the type argument is erased, so the Bitmap
        // argument has no effect at runtime.
        return (AppRequestBuilder<Bitmap>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Uri uri) {
        // Each typed load starts from asDrawable() and sets the model on that fresh builder.
        return (AppRequestBuilder<Drawable>) this.asDrawable().load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable File file) {
        return (AppRequestBuilder<Drawable>) this.asDrawable().load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (AppRequestBuilder<Drawable>) this.asDrawable().load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) this.asDrawable().load(string);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // An options object that is already a GlideOptions is stored as it is; any other is first
        // passed through withOptions on a new GlideOptions.
        if(options instanceof GlideOptions) super.setRequestOptions(options);
        else super.setRequestOptions(new GlideOptions().withOptions(options));
    }
}
