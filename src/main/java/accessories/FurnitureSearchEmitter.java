/*
 * Streams the furniture that matches a search as a Flowable source. subscribe indexes the given
 * categories by id and asks FurnitureLoader.queryFurnitures for a cursor. It then hands that
 * cursor to a CursorStreamer, which maps each row to a Furniture through FurnitureMapper, filters
 * it through FurnitureDisplayFilter and emits it. The category map and a single FurnitureTempData
 * are shared with the mapper for the whole run. The cursor is closed whether streaming succeeds or
 * fails, and completion is signalled only if the subscriber has not cancelled.
 */
package accessories;

import com.talrerel.quadenix.core.model.enums.SortingOrder;
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation;
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch;
import com.talrerel.quadenix.core.model.objects.server.Category;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import app.datalayer.Cursor2;
import loading.CursorStreamer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public final class FurnitureSearchEmitter implements io.reactivex.rxjava3.core.FlowableOnSubscribe<Furniture> {
    public final Iterable categories;
    public final FurnitureLoader furnitureQueries;
    public final List firstList;
    public final List secondList;
    public final Long id;
    public final FurnitureSearch search;
    public final ParametricInformation parametricInformation;
    public final FurnitureLoader.RoomInclusion roomRule;
    public final SortingOrder sorting;
    public final FurnitureLoader.DisplayableFilter displayableRule;

    public FurnitureSearchEmitter(Iterable iterable, FurnitureLoader furnitureQueries, List list, List list2, Long l, FurnitureSearch furnitureSearch, ParametricInformation parametricInformation2, FurnitureLoader.RoomInclusion roomInclusion, SortingOrder sortingOrder, FurnitureLoader.DisplayableFilter displayableFilter) {
        this.categories = iterable;
        this.furnitureQueries = furnitureQueries;
        this.firstList = list;
        this.secondList = list2;
        this.id = l;
        this.search = furnitureSearch;
        this.parametricInformation = parametricInformation2;
        this.roomRule = roomInclusion;
        this.sorting = sortingOrder;
        this.displayableRule = displayableFilter;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.FlowableEmitter<Furniture> observableEmitter) {
        Iterable iterable = this.categories;
        FurnitureLoader furnitureQueries = this.furnitureQueries;
        List list = this.firstList;
        List list2 = this.secondList;
        Long l = this.id;
        FurnitureSearch furnitureSearch = this.search;
        ParametricInformation parametricInformation2 = this.parametricInformation;
        FurnitureLoader.RoomInclusion roomInclusion = this.roomRule;
        SortingOrder sortingOrder = this.sorting;
        FurnitureLoader.DisplayableFilter displayableFilter = this.displayableRule;
        // These checks sit outside the try, so a null loader or rule throws from subscribe rather
        // than reaching onError. The categories, lists, id, search and parametric information are
        // not checked here.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(furnitureQueries, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(roomInclusion, "$roomRule");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sortingOrder, "$sorting");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(displayableFilter, "$displayableRule");
        Cursor2 cursor2 = null;
        try {
            // LinkedHashMap keeps the categories' iteration order. A repeated id keeps its first
            // position but maps to the last category seen with it.
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            if (iterable != null) {
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    Category category = (Category) it.next();
                    linkedHashMap.put(category.id(), category);
                }
            }
            // The furniture id is not given.
            cursor2 = furnitureQueries.queryFurnitures(null, list, list2, iterable != null ? linkedHashMap.keySet() : null, l, furnitureSearch, parametricInformation2, roomInclusion, sortingOrder);
            try {
                // Created once per subscription and handed only to the display filter.
                LinkedHashSet linkedHashSet = new LinkedHashSet();
                Furniture.FurnitureTempData furnitureTempData = new Furniture.FurnitureTempData();
                // The streamer is fully configured before run(). The mapper receives the same
                // category map whose keys were passed to the query.
                CursorStreamer streamer = CursorStreamer.Companion.create(100);
                streamer.setCursor(cursor2);
                streamer.setCatalogProvider(new FurnitureCatalogProvider(furnitureQueries));
                streamer.setMapper(new FurnitureMapper(furnitureQueries, furnitureTempData, linkedHashMap));
                // The subscriber is only null-checked here, just before it is given to the
                // streamer.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(observableEmitter, "subscriber");
                streamer.setEmitter(observableEmitter);
                streamer.filter = new FurnitureDisplayFilter(linkedHashSet, displayableFilter);
                streamer.run();
            } catch (Throwable throwable) {
                // Close the cursor while keeping the original failure, then rethrow it.
                kotlin.io.CloseableKt.closeFinally(cursor2, throwable);
                throw throwable;
            }
            // On the success path the cursor is closed with no pending failure, and completion is
            // considered only after that.
            kotlin.io.CloseableKt.closeFinally(cursor2, null);
            if (!observableEmitter.isCancelled()) {
                observableEmitter.onComplete();
            }
        } catch (Exception e) {
            // Failures from the query, the streamer or closing the cursor end up here. If the
            // query itself throws, the cursor is still null and nothing is closed. A Throwable
            // that is not an Exception, rethrown above, leaves subscribe without passing through
            // onError.
            observableEmitter.onError(e);
        }
    }
}
