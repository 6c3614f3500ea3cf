/*
 * Computes and shows the measured size of the root furniture object, recomputing everything
 * whenever a child changes or an update arrives, and doing nothing on removal. refreshDimensions
 * first gathers selection points from marker-carrying objects. In OVERALL mode it then folds the
 * root's base value and offset into the stored dimension data, rebuilds the display, and shows the
 * component's own display value. In DIMENSION mode it instead projects the other dimension
 * objects' models onto X, Y and Z, merges overlapping intervals into clusters with mergeCluster,
 * and shows the per-axis sums of the cluster extents. It relies on rootParent, mode,
 * dimensionData, viewport and debugMode inherited from DimensionDisplay.
 */
package app.measure;

import app.iter.ArrayIterable;
import app.iter.Filterable;
import app.iter.Mapper;
import app.iter.MappingIterable;
import app.scene6.VectorChecks;
import app.text.TextSystem.MeasureMode;
import app.text.TextStyle;
import bounds.ObjectModel;
import bounds.Position;
import collection.ItemList;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import dimension.DimensionComponent;
import dimensionkeys.DimensionKey;
import com.badlogic.gdx.utils.viewport.Viewport;
import furniture.ChildObj;
import furniture.Furniture2;
import vectors.Vector32;
import markers.MarkerKey;
import com.badlogic.gdx.math.Matrix4;
import ranges.FrameData;
import sorting.ArraySorting;
import stats.Aggregates;
import transform.TransformComponent;
import transform.TransformKey;

import java.util.Comparator;
import java.util.Map;

public
class DimensionTool
    extends DimensionDisplay
{
    public
    DimensionTool(
        final TextStyle style,
        final Furniture2 root,
        final Viewport displayResources )
    {
        super( style, root, displayResources );
    }

    @Override
    public
    void
    refreshDimensions( )
    {
        final TransformComponent transformComponent = rootParent.getComponent(TransformKey.KEY);
        // libGDX's Matrix4 copy constructor copies the values, so the selection points are
        // gathered with a copy of the root's transform rather than the component's own matrix.
        final Matrix4 mat = new Matrix4(transformComponent.matrix);
        mat.translate(0, 0, 0);

        final DimensionComponent dimensionComponent = rootParent.getComponent(DimensionKey.KEY);

        // Only objects carrying a marker component, searched from the root's top-level parent,
        // contribute selection points.
        collectSelectionPoints(rootParent.getRootParent().filter(obj -> obj.hasComponent(MarkerKey.KEY)), mat);

        final DimensionComponent.Unit unit = dimensionComponent.spec.unit;

        // Both the base value and the offset are scaled to millimetres before being added to the
        // stored vector; with a factor of 10, base (1,2,3) and offset (0.5,0,0) add (15,20,30).
        if (mode == MeasureMode.OVERALL) {
            final Vector32 scalar = dimensionData.createVector();
            final Vector32 base = new Vector32(dimensionComponent.getBaseValue());
            base.scale(unit.conversionToMm);
            scalar.add(base);
            final Vector32 offset = new Vector32(dimensionComponent.offset);
            offset.scale(unit.conversionToMm);
            scalar.add(offset);
            dimensionData.store(scalar);
        }

        // The display is rebuilt after the stored data changes and before any displayValue call
        // below.
        rebuildDisplay(viewport);

        Filterable.Predicate<BasicObj> snappedFilter = obj -> obj.hasComponent(DimensionKey.KEY);
        // When the root's settings are enabled, the root itself is left out, so its own model does
        // not count toward the summed extents.
        if (rootParent.getSettings().enabled) {
            snappedFilter = obj -> obj != rootParent && obj.hasComponent(DimensionKey.KEY);
        }

        final ItemList<BasicObj> dimensionObjects = rootParent.getRootParent().filter(snappedFilter);
        final ItemList<DimensionComponent> dimensionComponents = dimensionObjects.map(obj -> obj.getComponent(DimensionKey.KEY));

        if (rootParent != null) {
            final DimensionComponent dimension = rootParent.getComponent(DimensionKey.KEY);
            final DimensionComponent.Unit dimensionUnit = dimension.spec.unit;
            final Vector32 dimensionValue;
            switch (mode) {
                case OVERALL:
                    dimensionValue = dimension.getDisplayValue();
                    displayValue(dimensionValue, dimensionUnit.symbol);
                    break;

                case DIMENSION:
                {
                    dimensionValue = dimension.getRawValue();

                    // Unless debugging or the top-level settings are enabled, the raw value is
                    // shown as is whenever the stored vector is not finite, or the raw value is
                    // finite with no zero component; a non-finite raw value then shows nothing.
                    final boolean show = debugMode || rootParent.getRootParent().getSettings().enabled;

                    if ( ! show  &&  ( ! VectorChecks.isFinite(dimensionData.createVector())
                            || VectorChecks.isFinite(dimensionValue) && ! VectorChecks.hasZeroComponent(dimensionValue) ) ) {
                        if (VectorChecks.isFinite(dimensionValue)) {
                            // For the REBEL unit a fixed uniform vector replaces the raw value
                            // before display.
                            if (dimensionUnit == DimensionComponent.Unit.REBEL) {
                                dimensionValue.set(32.75f * 100, 32.75f * 100, 32.75f * 100);
                            }
                            displayValue(dimensionValue, dimensionUnit.symbol);
                        }
                        break;
                    }

                    // Only dimension objects that have a model take part in the per-axis sums.
                    final ItemList<ObjectModel> models = dimensionComponents.map(DimensionComponent::getModel).filter(model -> model != null);

                    final Comparator<Cluster> byMin = (first, second) -> Float.compare(first.bounds.min, second.bounds.min);

                    // Sum of the merged cluster extents along each axis
                    final ItemList<Cluster> xClusters = models.map(DimensionTool::boundsOfX);
                    // Sorting by lower bound lets mergeCluster absorb each interval into an
                    // earlier one it touches, working along the axis from low to high.
                    ArraySorting.sort(xClusters.items, xClusters.size, byMin);
                    ItemList<Cluster> xMerged = new ItemList<>(16);
                    for (final Cluster cluster : xClusters) {
                        xMerged = mergeCluster(Vector32.AXIS_X, xMerged, cluster);
                    }
                    // Gaps between clusters are not counted: unaligned X intervals [0,2], [1,3]
                    // and [5,6] merge to [0,3] and [5,6], giving a width of 3 + 1 = 4.
                    float widthSum = 0.0f;
                    for (final Cluster cluster : xMerged) {
                        widthSum = cluster.bounds.max - cluster.bounds.min + widthSum;
                    }

                    final ItemList<Cluster> yClusters = models.map(DimensionTool::boundsOfY);
                    ArraySorting.sort(yClusters.items, yClusters.size, byMin);
                    ItemList<Cluster> yMerged = new ItemList<>(16);
                    for (final Cluster cluster : yClusters) {
                        yMerged = mergeCluster(Vector32.AXIS_Y, yMerged, cluster);
                    }
                    float heightSum = 0.0f;
                    for (final Cluster cluster : yMerged) {
                        heightSum = cluster.bounds.max - cluster.bounds.min + heightSum;
                    }

                    final ItemList<Cluster> zClusters = models.map(DimensionTool::boundsOfZ);
                    ArraySorting.sort(zClusters.items, zClusters.size, byMin);
                    ItemList<Cluster> zMerged = new ItemList<>(16);
                    for (final Cluster cluster : zClusters) {
                        zMerged = mergeCluster(Vector32.AXIS_Z, zMerged, cluster);
                    }
                    float lengthSum = 0.0f;
                    for (final Cluster cluster : zMerged) {
                        lengthSum = cluster.bounds.max - cluster.bounds.min + lengthSum;
                    }

                    final Vector32 vector3 = new Vector32(widthSum, heightSum, lengthSum);
                    final Vector32 converted = new Vector32(vector3);
                    // The sums are in millimetres, so they are converted to the root's unit before
                    // display.
                    converted.scale(dimensionUnit.conversionFromMm);
                    displayValue(converted, dimensionUnit.symbol);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public
    void
    onRemoved(
        final Furniture2 dimensionColumn
    )
    { }

    /**
     * Neither the node nor the save flag is read; any change triggers a full recompute.
     */
    @Override
    public
    void
    onChange(
        final ChildObj node,
        final boolean isSave
    )
    { refreshDimensions(); }

    /**
     * The map of changed objects is not read; refreshDimensions recomputes everything.
     */
    @Override
    public
    void
    onUpdate(
        final Map<Furniture2, ItemList<ChildObj>> values
    )
    { refreshDimensions(); }

    /**
     * An interval along one axis together with the models folded into it; items starts with the
     * model that produced the interval, and mergeCluster mutates bounds in place as it absorbs
     * more.
     */
    public static
    class Cluster
    {
        public final ItemList<ObjectModel> items;
        public final FrameData bounds;

        private
        Cluster(
            final ObjectModel objectModel,
            final FrameData bounds
        )
        {
            this.items = new ItemList<ObjectModel>(16);
            this.items.add(objectModel);
            this.bounds = bounds;
        }

    }

    // Merges the cluster into the first overlapping one, or appends it when none overlaps
    private static
    ItemList<Cluster> mergeCluster(
        final Vector32 direction,
        final ItemList<Cluster> accumulator,
        final Cluster cluster
    )
    {
        // Overlap is inclusive, so intervals that only touch, such as [0,2] and [2,3], are merged
        // too.
        final Cluster previous = accumulator.first(other -> cluster.bounds.min <= other.bounds.max && cluster.bounds.max >= other.bounds.min);

        if (previous != null) {
            // Each model already in the matched cluster gives its positionTo the incoming
            // cluster's first model, and selectBy picks one by comparing squared offset lengths.
            final Position nearest = Aggregates.selectBy(
                new MappingIterable<ObjectModel, Position>(
                    previous.items,
                    model -> model.positionTo(cluster.items.get(0))),
                (first, second) -> Float.compare(first.position.lengthSquared(), second.position.lengthSquared())
            );
            boolean aligned = false;
            // Aligned means the offset is valid, shorter than 100 units, and after normalising
            // lies along the axis, with its absolute dot product within 0.001 of 1; normalize acts
            // on the Position's own vector.
            if (nearest.isValid() && nearest.position.length() < 100.0f) {
                final Vector32 offset = nearest.position;
                offset.normalize();
                aligned = Math.abs(Math.abs(offset.dot(direction)) - 1.0) < 0.001f;
            }
            // Aligned clusters are stacked, adding the incoming length past the current maximum,
            // so [0,2] plus [1,3] becomes [0,4]; otherwise their union [0,3] is taken.
            if (aligned) {
                previous.bounds.min = previous.bounds.min;
                previous.bounds.max = previous.bounds.max + cluster.bounds.max - cluster.bounds.min;
            } else {
                previous.bounds.min = Math.min(cluster.bounds.min, previous.bounds.min);
                previous.bounds.max = Math.max(cluster.bounds.max, previous.bounds.max);
            }
            // The absorbed models join the matched cluster, so later merges also measure offsets
            // from them.
            previous.items.addAll(cluster.items);
        } else {
            accumulator.add(cluster);
        }
        return accumulator;
    }

    /**
     * The Z, Y and X wrappers let models.map take a one-argument method reference for each axis.
     */
    private static
    Cluster boundsOfZ( final ObjectModel model )
    {
        return boundsAlong( Vector32.AXIS_Z, model );
    }

    private static
    Cluster boundsOfY(
        final ObjectModel model
    )
    {
        return boundsAlong( Vector32.AXIS_Y, model );
    }

    private static
    Cluster boundsOfX(
        final ObjectModel model
    )
    {
        return boundsAlong( Vector32.AXIS_X, model );
    }

    /** Whether the object carries a dimension component. */
    public static
    boolean isDimension( final BasicObj obj )
    {
        return obj.hasComponent(DimensionKey.KEY);
    }

    /** Whether the object carries a marker component, so its model adds selection points. */
    public static
    boolean objectFilter( final BasicObj obj )
    {
        return obj.hasComponent(MarkerKey.KEY);
    }

    /**
     * Projects every model point onto direction with a dot product and keeps the smallest and
     * largest projections; points (1,0,0) and (4,2,0) along X give [1,4].
     */
    public static
    Cluster boundsAlong(
        final Vector32 direction,
        final ObjectModel model
    )
    {
        final Vector32[] points = model.getPoints();
        final Mapper.Function<Vector32, Float> projection = point -> point.dot(direction);
        final ArrayIterable<Vector32, Float> projections = new ArrayIterable<Vector32, Float>(points, projection);
        return new Cluster(
            model,
            new FrameData(
                Aggregates.minFloat(projections),
                Aggregates.maxFloat(projections)
            )
        );
    }
}
