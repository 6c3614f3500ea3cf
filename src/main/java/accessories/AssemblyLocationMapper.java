/*
 * Turns one database row, passed as a Cursor2 along with its Catalog, into an AssemblyLocation.
 * The mapper keeps one LocationTempData for its whole life. Each call overwrites that holder's
 * fields from fixed column positions, attaches the catalog and builds the location from the same
 * holder. Because the holder is shared, concurrent calls on one instance would write into the same
 * object. The query that produces the row must keep the column layout these indexes expect.
 */
package accessories;

import generic.BiTransformer;
import app.datalayer.Cursor2;
import com.talrerel.quadenix.core.model.enums.assembly.LocationOrientation;
import com.talrerel.quadenix.core.model.objects.server.AssemblyLocation;
import com.talrerel.quadenix.core.model.objects.server.AssemblyTags;
import com.talrerel.quadenix.core.model.objects.server.Catalog;

public final class AssemblyLocationMapper implements BiTransformer {
    public final NotificationHelper notificationHelper;
    public final AssemblyLocation.LocationTempData data;

    public AssemblyLocationMapper(NotificationHelper questionService, AssemblyLocation.LocationTempData data2) {
        this.notificationHelper = questionService;
        this.data = data2;
    }

    @Override
    public final Object call(Object obj, Object obj2) {
        // Both arguments arrive untyped. A first argument that is not a Cursor2, or a second that
        // is not a Catalog, throws ClassCastException at the casts below. A null argument or a
        // null captured field fails the Intrinsics checks before any holder field is written.
        NotificationHelper notificationHelper = this.notificationHelper;
        AssemblyLocation.LocationTempData locationTempData = this.data;
        Cursor2 cursor2 = (Cursor2) obj;
        Catalog catalog = (Catalog) obj2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(notificationHelper, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(locationTempData, "$data");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cursor2, "dbResult");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(catalog, "catalog");
        // Columns are read by position: 0, then 2 through 20, then 23 through 25. Columns 1, 21
        // and 22 are not read, so reordering the query's columns shifts every value read here.
        locationTempData.id = cursor2.getLong(0);
        locationTempData.name = cursor2.getString(2);
        locationTempData.guidance = cursor2.getNullableString(3);
        locationTempData.zonesGuidance = cursor2.getNullableString(4);
        locationTempData.internalId = cursor2.getString(5);
        // Tags are stored as a single text column and parsed by AssemblyTags.tagsFromString on
        // every row.
        locationTempData.tags = AssemblyTags.tagsFromString(cursor2.getString(6));
        locationTempData.position = cursor2.getLong(7);
        locationTempData.configTarget = cursor2.getNullableString(8);
        locationTempData.isVisibleInRecap = cursor2.getNullableBoolean(9);
        locationTempData.orientation = LocationOrientation.fromValue(cursor2.getNullableString(10), null);
        locationTempData.overridable = cursor2.getBoolean(11);
        locationTempData.filterable = cursor2.getBoolean(12);
        locationTempData.autoApplyEverywhere = cursor2.getBoolean(13);
        locationTempData.autoAddOnTheme = cursor2.getBoolean(14);
        locationTempData.removable = cursor2.getBoolean(15);
        locationTempData.rotatable = cursor2.getBoolean(16);
        locationTempData.allowParentRotation = cursor2.getBoolean(17);
        locationTempData.allowShadePanel = cursor2.getBoolean(18);
        locationTempData.isMasterTarget = cursor2.getNullableBoolean(19);
        locationTempData.isLinkedToSimilarTargets = cursor2.getNullableBoolean(20);
        locationTempData.isMirroringXAxis = cursor2.getBoolean(23);
        locationTempData.isMirroringYAxis = cursor2.getBoolean(24);
        locationTempData.isMirroringZAxis = cursor2.getBoolean(25);
        // The catalog comes from the second argument, not from the row. It is set last, just
        // before the location is built from the filled holder.
        locationTempData.catalog = catalog;
        return new AssemblyLocation(locationTempData);
    }
}
