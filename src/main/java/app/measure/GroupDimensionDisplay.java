/*
 * Measures either a whole furniture or one group of its children, with the group held in
 * selectionRoot. refreshDimensions picks the objects and a translation-free selection transform
 * for the current choice, collects their bounds, rebuilds the display and labels it with the
 * converted origin. Selection notifications arrive through onChange and onUpdate, and both funnel
 * into onRemoved, which chooses between a group and the whole furniture, refreshes, and updates
 * the highlight to match.
 */
package app.measure;

import bounds.ObjectModel;
import app.service.FunctionalCallbacks;
import collection.ItemList;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Shadable;
import app.iter.Filters;
import furniture.ChildObj;
import furniture.Furniture2;
import geometry.GeometryComponent;
import geometrykeys.GeometryComponentTypes;
import java.util.Map;
import com.badlogic.gdx.math.Matrix4;
import app.text.TextStyle;
import model.ModelComponentTypes;
import selection.SelectionComponent;
import selection.SelectionComponentTypes;
import selection.SelectionGroups;
import vector.Vec3;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Displays the dimensions of a furniture, or of a selected group of its children.
 */
public class GroupDimensionDisplay extends DimensionDisplay {
  
  /** When {@code null}, the whole furniture is measured. */
  public Furniture2 selectionRoot = null;
  
  public GroupDimensionDisplay(
    TextStyle textStyle,
    Furniture2 furniture,
    Viewport viewport
  ) {
    super(textStyle, furniture, viewport);
  }
  
  private static boolean isBoundsEmpty(BasicObj object) {
    ObjectModel modelBounds = object.getExternalModelBB();
    if (modelBounds == null || modelBounds.isEmpty()) {
      return true;
    }
    return false;
  }
  
  private static boolean hasModelComponent(BasicObj object) {
    return object.hasComponent(ModelComponentTypes.KEY);
  }
  
  /**
   * Recomputes the dimensions from the selected group, or from the whole furniture when no group is selected.
   */
  @Override
  public void refreshDimensions() {
    ItemList items;
    Matrix4 transform;
    if (selectionRoot != null) {
      SelectionComponent comp_ = ((SelectionComponent) selectionRoot.getComponent(SelectionComponentTypes.KEY));
      transform = new Matrix4(comp_.matrix);
      transform.setTranslation(0.0F, 0.0F, 0.0F);
      items = new ItemList(16);
      selectionRoot.collectChildren(items);
    } else {
      SelectionComponent comp_ = ((SelectionComponent) rootParent.getComponent(SelectionComponentTypes.KEY));
      transform = new Matrix4(comp_.matrix);
      transform.setTranslation(0.0F, 0.0F, 0.0F);
      // Without a group, the measured objects are those under the top of the root parent's
      // hierarchy that pass ROOT_FILTER.
      items = rootParent.getRootParent().filter(FunctionalCallbacks.ROOT_FILTER::matches);
    }
    // Order matters here: the points must be collected before rebuildDisplay lays them out, and
    // the label reads the origin those points produced.
    collectSelectionPoints(items, transform);
    rebuildDisplay(viewport);
    if (rootParent != null) {
      GeometryComponent.ModelUnit unit = ((GeometryComponent) rootParent.getComponent(GeometryComponentTypes.KEY)).spec.unit;
      ObjectModel entry = dimensionData;
      Vec3 vec32 = new Vec3(entry.getOrigin());
      // Scales the origin by the unit's conversionFromMm factor; for example, (1200, 600, 450)
      // with a factor of 0.1 gives (120, 60, 45), labelled with that unit's symbol.
      vec32.scale(unit.conversionFromMm);
      setLabel(vec32, unit.symbol);
    }
  }
  
  @Override
  public void onChange(ChildObj obj, boolean isAddition) {
    GroupDimensionDisplay groupDimensionDisplay = this;
    Furniture2 rootParent =
      groupDimensionDisplay.rootParent;
    // Additions are ignored, and removing an object under this display's root re-evaluates the
    // selection from that root.
    if (!isAddition && rootParent != null && obj.getRootParent() == rootParent)
      onRemoved(groupDimensionDisplay.rootParent);
    return;
  }
  
  @Override
  public void onUpdate(Map<Furniture2, ItemList<ChildObj>> map
  ) {
    GroupDimensionDisplay groupDimensionDisplay = this;
    // Calls onRemoved once for each map key under this display's root, so several matching keys
    // cause several refreshes.
    for (Furniture2 child : map.keySet()) {
      if (child.getRootParent() == groupDimensionDisplay.rootParent) {
        onRemoved(groupDimensionDisplay.rootParent);
      }
    }
    return;
  }
  
  @Override
  public void onRemoved(Furniture2 rootParent
  ) {
    GroupDimensionDisplay groupDimensionDisplay = this;
    if (rootParent != null) {
      Furniture2 displayRoot = groupDimensionDisplay.rootParent;
      // Acts only when the given node is this display's root or displayRoot.isDescendantOf reports
      // it as an ancestor, and only while that node's settings are enabled.
      if (displayRoot == rootParent || displayRoot.isDescendantOf(rootParent)) {
        if (rootParent.getSettings().enabled) {
          boolean dirtySelectionRoot = false;
          ItemList children = new ItemList(16);
          if (groupDimensionDisplay.selectionRoot != null) {
            groupDimensionDisplay.selectionRoot.collectChildren(children);
            // dirtySelectionRoot is true when the node is already a child of the current group;
            // with no group it stays false.
            dirtySelectionRoot = children.contains(rootParent);
          }
          ItemList<BasicObj> descendants = new ItemList<>(16);
          rootParent.collectChildren(descendants);
          // checkBoundsEmpty is true for a descendant whose external bounds are null or empty, and
          // Filters.isNoneMatch folds those results over all collected descendants into
          // isRemovalRoot.
          boolean isRemovalRoot = Filters.isNoneMatch(descendants, (app.iter.Filterable.Predicate<BasicObj>) GroupDimensionDisplay::checkBoundsEmpty);
          // Resets to the whole furniture when the node is already inside the current group, or
          // when none of its descendants has non-empty bounds. Otherwise its top level becomes the group.
          if (!(dirtySelectionRoot || isRemovalRoot)) {
            // select the group of the given node and highlight its children
            children.clear();
            groupDimensionDisplay.selectionRoot = rootParent.getTopLevel();
            groupDimensionDisplay.refreshDimensions();
            // Deselects the root in SELECTION_GROUP_1 before selecting the new group's Shadable
            // children; children was cleared first, so the earlier collection is not reselected.
            groupDimensionDisplay.
              rootParent.
              deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
            groupDimensionDisplay.selectionRoot.collectChildren(children);
            
            for (Object child : children) {
              BasicObj obj = (BasicObj) child;
              if (obj instanceof Shadable) {
                obj.select(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
              }
            }
            return;
          } else {
            // The group is dropped before refreshing, so refreshDimensions measures the whole root
            // furniture.
            groupDimensionDisplay.selectionRoot = null;
            groupDimensionDisplay.refreshDimensions();
            groupDimensionDisplay.
              rootParent.
              deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
          }
        }
      }
    }
    return;
  }
  
  /**
   * A public static form of the private check, so it can be passed as a Filterable.Predicate
   * method reference.
   */
  public static boolean checkBoundsEmpty(BasicObj object) {
    return isBoundsEmpty(object);
  }
  
  public static boolean checkModelComponent(BasicObj object) {
    return hasModelComponent(object);
  }
  
}
