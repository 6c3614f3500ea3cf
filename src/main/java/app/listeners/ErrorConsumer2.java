/*
 * Handles results for HomeFragment2 depending on kind. Kinds 0 and 1 show a throwable through the
 * activity's error display, built with fromThrowable. Kind 2 opens the catalog screen for a
 * received CatalogItem. Any other kind shows the error built with fromException. Every branch
 * reads the fragment's baseActivity and throws if it is null.
 */
package app.listeners;

import android.app.Activity;

import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import errors.ErrorBuilder;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorConsumer2 implements Consumer {
    /**
     * Only value 2 expects a CatalogItem; all other values expect a Throwable.
     */
    public final int kind;
    public final HomeFragment2 owner;

    public ErrorConsumer2(HomeFragment2 homeFragment2, int i) {
        this.kind = i;
        this.owner = homeFragment2;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        // Held as its BaseConfiguratorFragment type, since the branches only read baseActivity
        // through it.
        BaseConfiguratorFragment baseConfiguratorFragment = this.owner;
        switch (i) {
            case 0:
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(baseConfiguratorFragment, "this$0");
                BaseActivity baseActivity = baseConfiguratorFragment.baseActivity;
                Intrinsics.checkNotNull(baseActivity);
                ErrorBuilder.Companion companion = ErrorBuilder.ErrorFactory;
                Intrinsics.checkNotNullExpressionValue(th, "throwable");
                baseActivity.showError(companion.fromThrowable(th).error);
                return;
            case 1:
                Throwable th2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(baseConfiguratorFragment, "this$0");
                BaseActivity baseActivity2 = baseConfiguratorFragment.baseActivity;
                Intrinsics.checkNotNull(baseActivity2);
                ErrorBuilder.Companion companion2 = ErrorBuilder.ErrorFactory;
                Intrinsics.checkNotNullExpressionValue(th2, "throwable");
                baseActivity2.showError(companion2.fromThrowable(th2).error);
                return;
            case 2:
                CatalogItem catalogItem = (CatalogItem) obj;
                Intrinsics.checkNotNullParameter(baseConfiguratorFragment, "this$0");
                Activity activity = baseConfiguratorFragment.baseActivity;
                Intrinsics.checkNotNull(activity);
                // The intent is built from the item and startActivity is posted to the UI thread,
                // whatever thread accept runs on.
                activity.runOnUiThread(() -> activity.startActivity(com.talrerel.quadenix.android.activities.CatalogActivity.createIntent(activity, catalogItem)));
                return;
            default:
                Throwable th3 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(baseConfiguratorFragment, "this$0");
                BaseActivity baseActivity4 = baseConfiguratorFragment.baseActivity;
                Intrinsics.checkNotNull(baseActivity4);
                ErrorBuilder.Companion companion3 = ErrorBuilder.ErrorFactory;
                Intrinsics.checkNotNullExpressionValue(th3, "throwable");
                // Unlike kinds 0 and 1, this branch builds the error with fromException.
                baseActivity4.showError(companion3.fromException(th3).error);
                return;
        }
    }
}
