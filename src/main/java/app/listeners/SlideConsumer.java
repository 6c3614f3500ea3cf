/*
 * Handles home-screen results for HomeFragment2 depending on kind. Kind 0 opens the catalog
 * activity for a received CatalogItem on the UI thread. Kind 1 shows a throwable through the
 * activity's error display. Any other kind appends a received HomeSlide to the fragment's slide
 * list. That list is the same data().getSlides() list that ActionRunnable's kind 2 reads when it
 * selects the first slide.
 */
package app.listeners;

import android.app.Activity;

import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.core.model.objects.server.HomeSlide;
import errors.ErrorBuilder;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class SlideConsumer implements Consumer {
    public final int kind;
    /**
     * Fragment whose activity and data each branch uses. Every branch checks that it is non-null
     * before using it.
     */
    public final HomeFragment2 owner;

    public SlideConsumer(HomeFragment2 homeFragment2, int i) {
        this.kind = i;
        this.owner = homeFragment2;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        HomeFragment2 homeFragment2 = this.owner;
        switch (i) {
            case 0:
                CatalogItem catalogItem = (CatalogItem) obj;
                Intrinsics.checkNotNullParameter(homeFragment2, "this$0");
                Activity activity = homeFragment2.baseActivity;
                Intrinsics.checkNotNull(activity);
                // The intent is built from the item and startActivity is posted to the UI thread,
                // whatever thread accept runs on.
                activity.runOnUiThread(() -> activity.startActivity(com.talrerel.quadenix.android.activities.CatalogActivity.createIntent(activity, catalogItem)));
                return;
            case 1:
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(homeFragment2, "this$0");
                BaseActivity baseActivity2 = homeFragment2.baseActivity;
                Intrinsics.checkNotNull(baseActivity2);
                ErrorBuilder.Companion companion = ErrorBuilder.ErrorFactory;
                Intrinsics.checkNotNullExpressionValue(th, "throwable");
                baseActivity2.showError(companion.fromThrowable(th).error);
                return;
            default:
                HomeSlide homeSlide = (HomeSlide) obj;
                Intrinsics.checkNotNullParameter(homeFragment2, "this$0");
                List<HomeSlide> list = homeFragment2.data().getSlides();
                Intrinsics.checkNotNullExpressionValue(homeSlide, "it");
                // Slides are appended one per emission, in emission order, with no duplicate
                // check.
                list.add(homeSlide);
                return;
        }
    }
}
