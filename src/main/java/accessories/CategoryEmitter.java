/*
 * Streams a catalog's categories as a Flowable source. subscribe loads the whole list at once
 * through CategoryTree.loadCategories, using the captured catalog, parent category, id and hidden
 * flag. It then pushes the items one by one, stops early if the subscriber cancels, and completes
 * only if still subscribed.
 */
package accessories;

import com.talrerel.quadenix.core.model.objects.server.Catalog;
import com.talrerel.quadenix.core.model.objects.server.Category;

import java.util.ArrayList;

public final class CategoryEmitter implements io.reactivex.rxjava3.core.FlowableOnSubscribe {
    public final CategoryTree categoryTree;
    public final Catalog catalog;
    public final Category category;
    public final Long id;
    public final boolean includeHidden;

    public CategoryEmitter(CategoryTree categoryTree, Catalog catalog2, Category category2, Long l, boolean z) {
        this.categoryTree = categoryTree;
        this.catalog = catalog2;
        this.category = category2;
        this.id = l;
        this.includeHidden = z;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.FlowableEmitter observableEmitter) {
        CategoryTree categoryTree = this.categoryTree;
        Catalog catalog2 = this.catalog;
        Category category2 = this.category;
        Long l = this.id;
        boolean z = this.includeHidden;
        // This check runs before the try, so a null tree throws out of subscribe instead of
        // reaching onError.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(categoryTree, "this$0");
        try {
            // The loaded list is cast to ArrayList, and any other list type throws
            // ClassCastException. That exception is caught below and sent to onError, as is any
            // failure while loading or emitting.
            for (Category category3 : (ArrayList<Category>) (ArrayList) categoryTree.loadCategories(catalog2, category2, l, z)) {
                io.reactivex.rxjava3.core.FlowableEmitter emitter = observableEmitter;
                if (emitter.isCancelled()) {
                    break;
                }
                emitter.onNext(category3);
            }
            io.reactivex.rxjava3.core.FlowableEmitter emitter = observableEmitter;
            if (!emitter.isCancelled()) {
                emitter.onComplete();
            }
        } catch (Exception e) {
            observableEmitter.onError(e);
        }
    }
}
