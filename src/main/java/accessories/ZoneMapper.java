/*
 * Builds a Zone from one database row and its Catalog, in the same way AssemblyLocationMapper
 * builds a location. One ZoneTempData is kept for the mapper's life. Each call overwrites its
 * fields from fixed column positions, attaches the catalog and constructs the zone from that
 * holder. Concurrent calls on one instance would therefore write into the same object.
 */
package accessories;

import app.datalayer.Cursor2;
import generic.BiTransformer;
import com.talrerel.quadenix.core.model.objects.server.Catalog;
import com.talrerel.quadenix.core.model.objects.server.Zone;

public final class ZoneMapper implements BiTransformer {
    public final ZoneStore zoneService;
    public final Zone.ZoneTempData data;

    public ZoneMapper(ZoneStore carouselPagerAdapter, Zone.ZoneTempData zoneTempData) {
        this.zoneService = carouselPagerAdapter;
        this.data = zoneTempData;
    }

    @Override
    public final Object call(Object obj, Object obj2) {
        ZoneStore carouselPagerAdapter = this.zoneService;
        Zone.ZoneTempData zoneTempData = this.data;
        Cursor2 cursor2 = (Cursor2) obj;
        Catalog catalog = (Catalog) obj2;
        // Null checks run before any field is written. A wrong argument type has already thrown
        // ClassCastException at the casts above.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(carouselPagerAdapter, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(zoneTempData, "$data");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cursor2, "dbResult");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(catalog, "catalog");
        // Columns 0 through 13 are read in order with no gaps. materialIds is parsed from the text
        // in column 3, and rotationIncrement is the only double.
        zoneTempData.id = cursor2.getLong(0);
        zoneTempData.name = cursor2.getString(1);
        zoneTempData.guidance = cursor2.getNullableString(2);
        zoneTempData.materialIds = Zone.materialIdsFromString(cursor2.getString(3));
        zoneTempData.position = cursor2.getLong(4);
        zoneTempData.configTarget = cursor2.getNullableString(5);
        zoneTempData.rotationIncrement = cursor2.getDouble(6);
        zoneTempData.isVisibleInRecap = cursor2.getNullableBoolean(7);
        zoneTempData.overridable = cursor2.getBoolean(8);
        zoneTempData.filterable = cursor2.getBoolean(9);
        zoneTempData.autoApplyEverywhere = cursor2.getBoolean(10);
        zoneTempData.autoAddOnTheme = cursor2.getBoolean(11);
        zoneTempData.isMasterTarget = cursor2.getNullableBoolean(12);
        zoneTempData.isLinkedToSimilarTargets = cursor2.getNullableBoolean(13);
        // The catalog comes from the second argument, not from the row.
        zoneTempData.catalog = catalog;
        return new Zone(zoneTempData);
    }
}
