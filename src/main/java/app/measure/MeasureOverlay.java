/*
 * Computes the measurements shown for a furniture tree in a viewport, on top of DimensionDisplay.
 * refreshDimensions starts from rootNode, or from rootParent when rootNode is null, and collects
 * selection points. Depending on mode, it then shows the root dimension component's overall or
 * measured size, or sums the extents of child models along three axes. For that sum, each model's
 * corners are projected onto an axis to form a Span. The spans are sorted by start, merged where
 * they overlap, and the merged lengths are added up. The selection callbacks move rootNode, and
 * setRootNode refreshes only when the node actually changes.
 */
package app.measure;

import functional.Iterables;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.ComposedObj;

import app.scene6.VectorChecks;
import app.service.FunctionalCallbacks;
import app.text.TextStyle;
import app.text.TextSystem;
import app.util2.AppHelpers;
import bounds.ObjectModel;
import bounds.Position;
import capture.WhitePageCaptureFactory;
import dimension.DimensionKeys;
import frame.FrameData;
import furniture.ChildObj;
import furniture.Furniture2;
import app.iter.ArrayIterable;
import iter.FilterSupport;
import app.iter.Filters;
import iter.MapSupport;
import app.iter.MappingIterable;
import collection.ItemList;
import com.badlogic.gdx.math.Matrix4;
import dimension.DimensionComponent;
import probe.ProbeKeys;
import com.badlogic.gdx.utils.viewport.Viewport;
import selection.SelectionGroups;
import transform.TransformComponent;
import transform.TransformKey;
import vectors.Vector32;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class MeasureOverlay extends DimensionDisplay {
	/**
	 * Node whose transform drives the measurement; null means rootParent is used instead.
	 */
	public Furniture2 rootNode;

	/**
	 * Static forwarders such as this one let MeasureDispatcher and method references reach the
	 * private checks.
	 */
	public static boolean isMeasurableFor(MeasureOverlay overlay, BasicObj obj) {
		return overlay.isMeasurable(obj);
	}

	public static boolean hasProbeStatic(BasicObj obj) {
		return hasProbe(obj);
	}

	public MeasureOverlay(TextStyle style, Furniture2 furniture, Viewport viewport) {
		super(style, furniture, viewport);
		this.rootNode = furniture;
	}

	@Override
	public void refreshDimensions() {
		Furniture2 selected = this.rootNode;
		// The transform comes from rootNode when set, otherwise from rootParent.
		Matrix4 transform = ((TransformComponent) (selected == null ? this.rootParent : selected).getComponent(TransformKey.ID)).matrix;
		Objects.requireNonNull(transform);
		// The matrix is copied before its translation is zeroed, so the component's own matrix
		// keeps its translation and only rotation and scale reach collectSelectionPoints.
		Matrix4 rotation = new Matrix4(transform);
		// Running total for the k axis, added to only in the DIMENSION branch.
		float kTotal = 0.0F;
		rotation.setTranslation(0.0F, 0.0F, 0.0F);
		Furniture2 root = this.rootParent;
		int dimensionId = DimensionKeys.ID;
		DimensionComponent component = (DimensionComponent) root.getComponent(dimensionId);
		this.collectSelectionPoints(this.rootParent.getRootParent().filter(FunctionalCallbacks.SCENE_FILTER::matches), rotation);
		DimensionComponent.Unit unit = component.config.unit;
		// In OVERALL mode the extent and offset, each scaled by conversionToMm, are added onto the
		// current size before the display is rebuilt.
		if (this.mode == TextSystem.MeasureMode.OVERALL) {
			Vector32 size = this.dimensionData.getSize();
			Vector32 extent = component.extent();
			Vector32 scaledExtent = new Vector32(extent);
			scaledExtent.scale(unit.conversionToMm);
			size.add(scaledExtent);
			Vector32 offset = component.offset;
			Vector32 scaledOffset = new Vector32(offset);
			scaledOffset.scale(unit.conversionToMm);
			size.add(scaledOffset);
			this.dimensionData.setSize(size);
		}

		this.rebuildDisplay(this.viewport);
		boolean grouped = this.rootParent.getSettings().enabled;
		// With grouping enabled, any object other than rootParent that has a dimension component
		// is measured; otherwise the shared MEASURED_FILTER decides.
		FilterSupport.Filterable filter = grouped ? new MeasureDispatcher(this, 0) : FunctionalCallbacks.MEASURED_FILTER;
		ItemList measuredObjects = this.rootParent.getRootParent().filter(filter::matches);
		app.iter.Mapper.Function<BasicObj, DimensionComponent> toModel = MeasureOverlay::getMeasureStatic;
		Objects.requireNonNull(measuredObjects);
		// Each measured object is replaced by its DimensionComponent.
		ItemList models = Iterables.map(measuredObjects, toModel);
		Furniture2 currentRoot = this.rootParent;
		if (currentRoot != null) {
			DimensionComponent rootComponent = (DimensionComponent) currentRoot.getComponent(dimensionId);
			DimensionComponent.Unit rootUnit = rootComponent.config.unit;
			switch (this.mode) {
				case OVERALL:
					this.showDimension(rootComponent.overall(), rootUnit.symbol);
					break;
				case DIMENSION: {
					Vector32 measured = rootComponent.measured();
					// The root's own measured vector is shown directly when neither debug mode nor
					// grouping is on, and either the current size is not finite or measured is
					// finite with no zero component. In that case, a non-finite measured vector
					// shows nothing. Every other case falls through to summing child spans.
					if (!(DimensionDisplay.debugMode || this.rootParent.getSettings().enabled)
							&& (!VectorChecks.isFinite(this.dimensionData.getSize()) || VectorChecks.isFinite(measured) && !VectorChecks.hasZeroComponent(measured))) {
						if (VectorChecks.isFinite(measured)) {
							if (rootUnit == DimensionComponent.Unit.REBEL) {
								measured.set(3275.0F, 3275.0F, 3275.0F);
							}
							this.showDimension(measured, rootUnit.symbol);
						}
						break;
					}

					// Sum the merged span lengths of the child models along each axis.
					FunctionalCallbacks presentFilter = FunctionalCallbacks.PRESENT_FILTER;
					Objects.requireNonNull(models);
					ItemList present = Iterables.map(models, presentFilter);
					app.iter.Filterable.Predicate<ObjectModel> distinct = MeasureOverlay::isNonNullStatic;
					Objects.requireNonNull(present);
					// Null entries are dropped here, so span building never sees a null model.
					ItemList candidates = Filters.filterNew(present, distinct);
					java.util.Comparator<Object> byStart = (first, second) -> compareStartStatic((Span) first, (Span) second);
					MeasureDispatcher toISpan = new MeasureDispatcher(this, 1);
					Objects.requireNonNull(candidates);
					ItemList iSpans = Iterables.map(candidates, toISpan);
					// Sorting by start lets each merge only look for an earlier overlapping span
					// in ascending order.
					AppHelpers.mergeSort(iSpans.items, iSpans.size, byStart);
					Vector32 iAxis = this.dimensionData.i();
					ItemList mergedI = new ItemList<>(16);
					Iterator iSpanIterator = iSpans.iterator();
					while (iSpanIterator.hasNext()) {
						// mergeSpan returns the list it was given, so the reassignment keeps the
						// same list.
						mergedI = mergeSpan(iAxis, mergedI, (Span) iSpanIterator.next());
					}
					Iterator mergedIIterator = mergedI.iterator();
					float iTotal = 0.0F;
					while (mergedIIterator.hasNext()) {
						// Each merged span contributes its length b minus a. For example, [0,50]
						// and [40,100] merge to [0,100] and add 100, not 110.
						iTotal = accumulateY(iTotal, (Span) mergedIIterator.next());
					}

					ItemList jSpans = Iterables.map(candidates, new MeasureDispatcher(this, 2));
					AppHelpers.mergeSort(jSpans.items, jSpans.size, byStart);
					Vector32 jAxis = this.dimensionData.j();
					ItemList mergedJ = new ItemList<>(16);
					Iterator jSpanIterator = jSpans.iterator();
					while (jSpanIterator.hasNext()) {
						mergedJ = mergeSpan(jAxis, mergedJ, (Span) jSpanIterator.next());
					}
					Iterator mergedJIterator = mergedJ.iterator();
					float jTotal = 0.0F;
					while (mergedJIterator.hasNext()) {
						jTotal = accumulateZ(jTotal, (Span) mergedJIterator.next());
					}

					ItemList kSpans = Iterables.map(candidates, new MeasureDispatcher(this, 3));
					AppHelpers.mergeSort(kSpans.items, kSpans.size, byStart);
					Vector32 kAxis = this.dimensionData.k();
					ItemList mergedK = new ItemList<>(16);
					Iterator kSpanIterator = kSpans.iterator();
					while (kSpanIterator.hasNext()) {
						mergedK = mergeSpan(kAxis, mergedK, (Span) kSpanIterator.next());
					}
					Iterator mergedKIterator = mergedK.iterator();
					while (mergedKIterator.hasNext()) {
						kTotal = accumulateX(kTotal, (Span) mergedKIterator.next());
					}

					// Totals keep the i, j, k axis order and are in millimetres until converted to
					// the root's unit below.
					Vector32 totals = new Vector32(iTotal, jTotal, kTotal);
					Vector32 converted = new Vector32(totals);
					converted.scale(rootUnit.conversionFromMm);
					this.showDimension(converted, rootUnit.symbol);
					break;
				}
				default:
					break;
			}
		}
	}

	private static int compareStart(MeasureOverlay.Span first, MeasureOverlay.Span second) {
		// Orders spans by their start value a, ascending.
		return Float.compare(first.bounds.a, second.bounds.a);
	}

	public static int compareStartStatic(MeasureOverlay.Span first, MeasureOverlay.Span second) {
		return compareStart(first, second);
	}

	// Builds the span that the model's corners cover when projected onto the axis.
	public static Span buildSpan(Vector32 axis, ObjectModel model) {
		Vector32[] corners = model.corners();
		MapSupport.Mapper<Vector32, Float> projection = point -> dotWith(axis, point);
		ArrayIterable projected = new ArrayIterable(corners, projection);
		// The span runs from the smallest to the largest projection. With axis (1,0,0) and corners
		// whose x runs from 200 to 800, the bounds are [200,800].
		return new Span(model, new FrameData(Float.valueOf(WhitePageCaptureFactory.minFloats(projected)), Float.valueOf(WhitePageCaptureFactory.maxFloats(projected))));
	}

	private Span spanOfX(ObjectModel model) {
		return buildSpan(this.dimensionData.k(), model);
	}

	private Span spanOfY(ObjectModel model) {
		return buildSpan(this.dimensionData.i(), model);
	}

	private static boolean overlaps(MeasureOverlay.Span first, MeasureOverlay.Span second) {
		// Bounds are closed, so spans that only touch count as overlapping: [0,50] and [50,80]
		// overlap because 50 <= 50.
		return second.bounds.a <= first.bounds.b && second.bounds.b >= first.bounds.a;
	}

	public static boolean overlapsStatic(MeasureOverlay.Span first, MeasureOverlay.Span second) {
		return overlaps(first, second);
	}

	private boolean isMeasurable(BasicObj obj) {
		// rootParent itself is never measured, even when it has a dimension component.
		return obj != this.rootParent && obj.hasComponent(DimensionKeys.ID);
	}

	private static boolean hasProbe(BasicObj obj) {
		return obj.hasComponent(ProbeKeys.ID);
	}

	private static boolean hasMeasure(BasicObj obj) {
		return obj.hasComponent(DimensionKeys.ID);
	}

	public static boolean hasMeasureStatic(BasicObj obj) {
		return hasMeasure(obj);
	}

	private static boolean isNonNull(ObjectModel model) {
		boolean nonNull;
		if (model != null) {
			nonNull = true;
		} else {
			nonNull = false;
		}

		return nonNull;
	}

	public static boolean isNonNullStatic(ObjectModel model) {
		return isNonNull(model);
	}

	private static Position firstItem(MeasureOverlay.Span span, ObjectModel model) {
		// A Span always holds the model it was built from, so item 0 exists; the relation is taken
		// from the given model to that first item.
		return model.relationTo((ObjectModel)span.items.get(0));
	}

	public static Position firstItemStatic(MeasureOverlay.Span span, ObjectModel model) {
		return firstItem(span, model);
	}

	private static int compareSizes(Position first, Position second) {
		// Compares squared lengths, which orders the same as lengths without taking square roots.
		return Float.compare(first.position.lengthSquared(), second.position.lengthSquared());
	}

	public static int compareEntries(Position first, Position second) {
		return compareSizes(first, second);
	}

	// Merges the span into an overlapping one already in the list, or appends it.
	private static ItemList mergeSpan(Vector32 axis, ItemList spans, final MeasureOverlay.Span span) {
		// Only the first overlapping span is merged, even if the new span overlaps several in the
		// list.
		MeasureOverlay.Span match = (MeasureOverlay.Span)spans.first(other -> overlapsStatic(span, (MeasureOverlay.Span) other));
		if (match != null) {
			ItemList matchItems = match.items;
			app.iter.Mapper.Function<ObjectModel, Position> toRelation = model -> firstItemStatic(span, model);
			// The comparator is reversed, so maxBy ranks the relation with the shortest offset
			// highest. That picks the match item nearest to the new span's first model.
			Position closest = (Position)WhitePageCaptureFactory.maxBy(new MappingIterable(matchItems, toRelation), (first, second) -> compareEntries((Position) second, (Position) first));
			merge: {
				// The aligned-sum rule needs a valid relation shorter than 100 units; anything
				// farther or invalid falls back to the union below.
				if (closest.isValid() && closest.position.length() < 100.0F) {
					Vector32 direction = closest.position;
					direction.normalize();
					// Models lined up along the axis: their lengths add up.
					if (Math.abs(Math.abs(direction.dot(axis)) - 1.0) < 0.0010000000474974513) {
						FrameData alignedBounds = match.bounds;
						float start = match.bounds.a;
						// The new span's length is appended to the match's end. For example, match
						// [0,60] with span [50,90] becomes [0,100], since 60 + 90 - 50 = 100.
						float end = match.bounds.b + span.bounds.b - span.bounds.a;
						alignedBounds.a = start;
						alignedBounds.b = end;
						break merge;
					}
				}
				FrameData unionBounds = match.bounds;
				// The union of [0,60] and [50,90] is [0,90], so the overlapping part is counted
				// once.
				float min = Math.min(span.bounds.a, match.bounds.a);
				float max = Math.max(span.bounds.b, match.bounds.b);
				unionBounds.a = min;
				unionBounds.b = max;
			}

			// In both cases the new span's models join the match, so later merges can measure
			// relations against them too.
			match.items.addAll(span.items);
		} else {
			spans.add(span);
		}

		return spans;
	}

	private static Float dotWith(Vector32 axis, Vector32 point) {
		return Float.valueOf(point.dot(axis));
	}

	private Span spanOfZ(ObjectModel model) {
		return buildSpan(this.dimensionData.j(), model);
	}

	private static float accumulateZ(float total, MeasureOverlay.Span span) {
		return span.bounds.b - span.bounds.a + total;
	}

	private static float accumulateY(float total, MeasureOverlay.Span span) {
		return span.bounds.b - span.bounds.a + total;
	}

	/**
	 * Group of models together with the bounds they cover on one axis; mergeSpan widens the bounds
	 * in place as more models join.
	 */
	public static class Span {
		public final ItemList<ObjectModel> items;
		public final FrameData bounds;

		public Span(ObjectModel model, FrameData bounds) {
			this.items = new ItemList<>(16);
			this.items.add(model);
			this.bounds = bounds;
		}
	}

	public final void setRootNode(Furniture2 node) {
		// Setting the same node again does nothing, so there is no refresh.
		if (node != this.rootNode) {
			this.rootNode = node;
			this.refreshDimensions();
		}
	}

	public static MeasureOverlay.Span spanOfXFor(MeasureOverlay overlay, ObjectModel model) {
		return overlay.spanOfX(model);
	}

	public static MeasureOverlay.Span spanOfYFor(MeasureOverlay overlay, ObjectModel model) {
		return overlay.spanOfY(model);
	}

	public static MeasureOverlay.Span spanOfZFor(MeasureOverlay overlay, ObjectModel model) {
		return overlay.spanOfZ(model);
	}

	public static DimensionComponent getMeasureStatic(BasicObj obj) {
		return getMeasure(obj);
	}

	private static DimensionComponent getMeasure(BasicObj obj) {
		return (DimensionComponent)obj.getComponent(DimensionKeys.ID);
	}

	private static float accumulateX(float total, MeasureOverlay.Span span) {
		return span.bounds.b - span.bounds.a + total;
	}

	@Override
	public void onChange(ChildObj child, boolean keepSelection) {
		// Compares top parents, so any child in the same tree as the current node qualifies.
		Furniture2 topParent = (this.rootNode == null ? this.rootParent : this.rootNode).getRootParent();
		// When keepSelection is true the root node is left unchanged.
		if (!keepSelection) {
			if (topParent != null && child.getRootParent() == topParent) {
				this.setRootNode(topParent);
			}

		}
	}

	@Override
	public void onUpdate(Map<Furniture2, ItemList<ChildObj>> selection) {
		Iterator iterator = selection.keySet().iterator();

		while (iterator.hasNext()) {
			Furniture2 furniture = (Furniture2)iterator.next();
			// current is re-read on each key, so after the first match it is the top parent just
			// set.
			Furniture2 current = this.rootNode == null ? this.rootParent : this.rootNode;
			if (furniture.getRootParent() == current.getRootParent()) {
				this.setRootNode(current.getRootParent());
			}
		}

	}

	@Override
	public void onRemoved(Furniture2 node) {
		Furniture2 root = this.rootParent;
		boolean inTree;
		// The node counts as in the tree when it is rootParent itself or one of its descendants.
		if (root != node && root.isAncestorOf(node) != true) {
			inTree = false;
		} else {
			inTree = true;
		}

		// Only enabled nodes inside the tree take over as root node.
		if (inTree && node.getSettings().enabled) {
			Furniture2 current = this.rootNode;
			if (node != current) {
				if (node != current) {
					this.rootNode = node;
					this.refreshDimensions();
				}

				// Uses the updated rootNode. Selection group 1 is cleared across the whole top
				// parent and then given to the node alone.
				ComposedObj topParent = this.rootNode.getRootParent();
				SelectionGroups.SelectionGroup group = SelectionGroups.SelectionGroup.SELECTION_GROUP_1;
				topParent.deselect(group);
				node.select(group);
			}

		}
	}
}
