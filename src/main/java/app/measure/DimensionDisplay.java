/*
 * Base for an on-screen dimension overlay of a furniture. It gathers the bounding points of the
 * measured objects into dimensionData and lays them out through the text style's primary or
 * secondary shape. For non-degenerate geometry it also shows a clickable arrow that cycles the
 * measure mode. Subclasses choose what is measured in refreshDimensions, typically by calling
 * collectSelectionPoints and then rebuildDisplay. The constructor registers this display as a
 * selection listener, so each notification through accept triggers a refresh, while update
 * repositions the arrow and rebuilds only when the shape reports a change.
 */
package app.measure;

import app.util2.AppHelpers;
import arrow.ArrowSpec;
import bounds.ObjectModel;
import collection.ItemList;
import color.ColorPalette;
import color.RgbaColor;
import com.badlogic.gdx.math.Vector2;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;
import app.DeviceInfo2;
import display.BaseDisplay;
import entity.Component;
import ecs.ServiceLocator;
import furniture.EventDispatcher;
import furniture.Furniture2;
import geometry.GeometryComponent;
import geometrykeys.GeometryComponentTypes;
import item.DisplayItem;
import item.ViewRect;
import java.util.Iterator;
import java.util.Objects;
import label.LabelComponent;
import layout.ComponentTypes;
import layout.LayoutComponent;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import app.text.TextRenderer;
import app.text.TextStyle;
import app.text.TextSystem.MeasureMode;
import model.ModelComponent;
import model.ModelComponentTypes;
import observe.Observable;
import render3d.Renderer3D;
import render3d.Representation3D;
import rendering.RenderSettings;
import resource.NamedList;
import resources.TextureHandle;
import app.scene7.SceneManager;
import screen.ScreenBounds;
import selection.SelectionComponent;
import selection.SelectionComponentTypes;
import shape.DimensionShape;
import texture.TextureRegistry;
import ui.Button2;
import ui.Button2.ButtonState;
import vector.Vec3;
import com.badlogic.gdx.utils.viewport.Viewport;
import app.norletec.PointObj;

public abstract class DimensionDisplay
  extends BaseDisplay
  implements Observable.Observer
{
  public static boolean debugMode;
  public static final TextureHandle HORS_TOUT_TEXTURE =
    TextureRegistry.handleFor("flip_2_horsTout.png"),
    NORMAL_TEXTURE =
      TextureRegistry.handleFor("flip_2_normal.png");
  /**
   * Holds the accumulated bounds of the measured objects; collectSelectionPoints rebuilds it from
   * scratch on each call.
   */
  public final ObjectModel dimensionData = new ObjectModel();
  public final SimpleObj displayObj = new SimpleObj(null);
  /**
   * Null when the constructor judged the geometry degenerate; update and dispose check for null,
   * and toggleMode requires it to be set.
   */
  public final PointObj arrowDisplay;
  public final Furniture2 rootParent;
  private final Furniture2 furniture;
  
  public final TextStyle
    textStyle;
  public final Viewport viewport;
  /**
   * DIMENSION selects textStyle.primaryShape and every other mode selects secondaryShape,
   * identically in rebuildDisplay, getSegments and update.
   */
  public MeasureMode mode = MeasureMode.DIMENSION;
  
  public abstract void refreshDimensions();
  
  public DimensionDisplay(TextStyle textStyle,
    Furniture2 furniture,
    Viewport viewport
  ) {
    super(null, textStyle);
    this.textStyle = textStyle;
    this.viewport = viewport;
    this.rootParent = furniture.getRootParent();
    this.furniture = furniture;
    // This call runs before the subclass constructor body and its field initializers, so an
    // override sees default field values here and arrowDisplay is still unassigned.
    refreshDimensions();
    GeometryComponent entityGeo = (GeometryComponent) rootParent.getComponent(GeometryComponentTypes.KEY),
    geo = entityGeo;
    Vec3 min = geo.spec.minCorner;
    Vec3 max = geo.getMaxCorner();
    // True when any single coordinate of the minimum corner is zero; for example, a minimum of (0,
    // 40, 60) suppresses the arrow.
    boolean zeroMinCorner = min.x == 0.0F || min.y == 0.0F || min.z == 0.0F;
    boolean zeroMaxCorner = min.equals(max) || geo.isOutside(min) || geo.isOutside(max);
    // the mode toggle arrow is only shown for a valid, non-degenerate geometry
    if (!(zeroMinCorner || zeroMaxCorner)) {
      RenderSettings renderSettings = SceneManager.getRenderSettings();
      Texture hors_tout = (Texture) renderSettings.get(DimensionDisplay.HORS_TOUT_TEXTURE);
      Texture hover = (Texture) renderSettings.get(NORMAL_TEXTURE);
      PointObj pointObj = new PointObj(null, hors_tout, hover);
      arrowDisplay = pointObj;
      pointObj.
      listeners.
      add(new EventDispatcher(this, 3));
    } else {
      arrowDisplay = null;
    }
    SelectionComponent selectionComponent = (SelectionComponent) furniture.getComponent(SelectionComponentTypes.KEY);
    // The listener is registered on the furniture's own selection component, while the geometry
    // above comes from the root parent; dispose removes the listener from this same component.
    selectionComponent.listeners.add(this);
  }
  
  private void toggleMode(Void void_) {
    // Advances to the next measure mode, swaps the arrow's button texture to match and recomputes.
    // The arrow must exist, or requireNonNull throws NullPointerException.
    this.mode = this.mode.next();
    PointObj arrowDisplay = this.arrowDisplay;
    Objects.requireNonNull(arrowDisplay);
    Button2 floatButton = (Button2) arrowDisplay.getComponent(ComponentTypes.LAYOUT);
    // OVERALL shows the arrow's base texture, and every other mode shows its hover texture.
    ButtonState state  = new ButtonState(mode == MeasureMode.OVERALL
      ? arrowDisplay.baseTexture
      : arrowDisplay.hoverTexture
    );
    Objects.requireNonNull(floatButton);
    floatButton.texture = ButtonState.getTexture(state);
    refreshDimensions();
    return;
  }
  
  public void collectSelectionPoints(
  Iterable<? extends BasicObj> items, Matrix4 matrix)
  {
    // Starts from an empty model, so points from an earlier call never carry over.
    dimensionData.clear();
    // items must be an ItemList; any other Iterable makes this cast throw ClassCastException.
    Iterator<? extends BasicObj> iterator = ((ItemList<? extends BasicObj>) items).iterator();
    while (iterator.hasNext()) {
      BasicObj child = (BasicObj) iterator.next();
      ModelComponent modelComponent = (ModelComponent) child.getComponent(ModelComponentTypes.KEY);
      if (modelComponent != null && modelComponent.getBounds() != null) {
        ObjectModel bounds = modelComponent.getBounds();
        if (bounds.isDefined() && !bounds.isEmpty()) {
          // The first contributing child initialises the model with zero corners, the given
          // transform and its own start as origin. Later children only add points, so the origin
          // comes from the first qualifying child in iteration order, and if no child qualifies
          // the model stays as clear() left it.
          if (!dimensionData.isDefined()) {
            ObjectModel objectModel = dimensionData;
            objectModel.init(new Vec3(0.0F), new Vec3(0.0F));
            objectModel.setTransform(matrix);
            objectModel.setOrigin(bounds.getStart());
          }
          Iterator<vectors.Vector32> iterator2 = java.util.Arrays.asList(bounds.getPoints()).iterator();
          while (iterator2.hasNext()) {
            vectors.Vector32 vec3 = iterator2.next();
            dimensionData.addPoint(vec3);
          }
        }
      }
    }
  }
  
  public void rebuildDisplay(Viewport viewport2) {
    // Tears down the previous display before building a new one: the old object is removed, and
    // this display's registered components are replaced by a fresh component pool, the laid-out
    // items and their label list.
    displayObj.remove();
    ServiceLocator.unregister(this);
    Integer componentId = TextRenderer.componentId;
    Component.ComponentPool componentPool = new Component.ComponentPool(componentId);
    ServiceLocator.register(this, componentPool);
    DimensionShape shape = mode == MeasureMode.DIMENSION
      ?  textStyle.primaryShape
      : textStyle.secondaryShape;
    ItemList<DisplayItem> itemList = shape.layout(dimensionData, viewport2);
    NamedList namedList = new NamedList("FurnitureDimensionDisplay", itemList);
    ServiceLocator.register(this, new LabelComponent(namedList));
    Representation3D representation3D = (Representation3D) getComponent(Renderer3D.componentId);
    representation3D.getLayoutSettings().layoutMode = textStyle.layoutMode;
    SimpleObj displayObj = this.displayObj;
    displayObj.clearAll();
    // A non-relative shape gets no arrow spec, and displayObj is then left empty by clearAll.
    if (!shape.isRelative()) {
      return;
    }
    Vec3 vec3 = dimensionData.getOrigin();
    Matrix4 transform = dimensionData.getTransform();
    Vec3 start = dimensionData.getStart();
    Vec3 end = dimensionData.getEnd();
    // Moves the transform to the corner built from the start's x and z and the end's y, which is
    // where the arrow spec is anchored.
    transform.setTranslation(start.x, end.y, start.z);
    float x = vec3.x;
    float z = vec3.z;
    RgbaColor copy = ColorPalette.DEFAULT.copy();
    // scale receives a fifth of each channel of the default palette colour, alpha included.
    copy.scale(copy.red * 0.2F, copy.green * 0.2F, copy.blue * 0.2F, copy.alpha * 0.2F);
    ArrowSpec arrowSpec = new ArrowSpec(x, z, transform, copy);
    ServiceLocator.register(displayObj, arrowSpec);
    return;
  }
  
  @Override
  public void accept(Object value) {
    // A selection notification just triggers a full refresh, but the value must still be a Matrix4
    // or this cast throws ClassCastException.
    Matrix4 transform = (Matrix4) value;
    refreshDimensions();
    return;
  }

  @Override
  public void dispose() {
    // Removes both display objects and detaches from the furniture's selection listeners when that
    // component exists. It then releases both textures.
    super.dispose();
    DimensionDisplay dimensionDisplay = this;
    SimpleObj displayObj = dimensionDisplay.displayObj;
    displayObj.remove();
    SimpleObj arrowDisplay = dimensionDisplay.arrowDisplay;
    if (arrowDisplay != null)
      arrowDisplay.remove();
    SelectionComponent selectionComponent
      = (SelectionComponent) furniture.getComponent(SelectionComponentTypes.KEY);
    if (selectionComponent != null)
    selectionComponent.listeners.remove(this);
    RenderSettings renderSettings = SceneManager.getRenderSettings();
    renderSettings.release(HORS_TOUT_TEXTURE);
    renderSettings.release(NORMAL_TEXTURE);
    return;
  }
  
  @Override
  public ObjectModel getDimensionData() {
    DimensionDisplay dimensionDisplay = this;
    return dimensionDisplay.dimensionData;
  }
  
  @Override
  public ItemList<ObjectModel.Point> getSegments(
  Viewport viewport) {
    DimensionDisplay dimensionDisplay = this;
    MeasureMode measureMode = dimensionDisplay.mode;
    DimensionShape shape =
    measureMode == MeasureMode.DIMENSION
      ? dimensionDisplay.textStyle.primaryShape
      : dimensionDisplay.textStyle.secondaryShape;
    ObjectModel objectModel = dimensionDisplay.dimensionData;
    // Computes the segments from the same shape rebuildDisplay would use for the current mode,
    // without touching the registered display.
    return shape.computeItems(objectModel, viewport);
  }
  
  @Override
  public Furniture2 getRootParent(
  ) {
    DimensionDisplay dimensionDisplay = this;
    Furniture2 furniture = dimensionDisplay.rootParent;
    return furniture;
  }
  
  @Override
  public void update(Viewport viewport) {
    DimensionDisplay dimensionDisplay = this;
    // The updater runs first on every call, before the arrow is positioned and before the change
    // check.
    dimensionDisplay.updater.apply(viewport, dimensionDisplay);
    final PointObj arrowDisplay = dimensionDisplay.arrowDisplay;
    if (arrowDisplay != null && !AppHelpers.initialized) {
      final float screenHeight = ((DeviceInfo2) AppHelpers.getSettings()).screenHeight();
      final ObjectModel dimension = dimensionDisplay.dimensionData;
      final Vec3 startPxl = (Vec3) viewport.project(dimension.getStart());
      final Vector2 start = new Vector2(startPxl.x, startPxl.y);
      final Vec3 endPxl = (Vec3) viewport.project(dimension.getFarEnd());
      final Vector2 end =
        new Vector2(endPxl.x, endPxl.y);
      // place the arrow a bit beyond the far end, along the dimension direction
      end.add(end.cpy().sub(start).scl(0.2F));
      final float x = end.x;
      // Flips y against the device screen height; the second flip against screenRect's height
      // below restores the projected y when both heights agree, e.g. 800 - (800 - 100) = 100.
      final float y = screenHeight - end.y;
      final int padding = TextureRegistry.PADDING;
      final ViewRect screenRect = ScreenBounds.screenRect;
      final float screenWidth = screenRect.width;
      final float screenHeight2 = screenRect.height;
      final LayoutComponent layout = (LayoutComponent) arrowDisplay.getComponent(ComponentTypes.LAYOUT);
      final float fpadding = (float) padding;
      // Clamps each axis to the range from 0 to the screen size minus the padding. If the screen
      // is smaller than the padding the upper bound goes negative, and the result becomes 0.
      layout.setPosition(
        Math.max(Math.min(x, screenWidth - fpadding), 0.0F),
        Math.max(Math.min(screenHeight2 - y, screenHeight2 - fpadding), 0.0F));
    }
    final boolean hasChanged = (dimensionDisplay.mode == MeasureMode.DIMENSION
      ? dimensionDisplay.textStyle.primaryShape
      : dimensionDisplay.textStyle.secondaryShape).hasChanged(dimensionDisplay.dimensionData, viewport);
    // Rebuilds only when the current shape reports a change for this data and viewport, so
    // unchanged calls skip rebuildDisplay.
    if (hasChanged)
      rebuildDisplay(viewport);
    return;
  }
  
  /**
   * Static bridge to the private toggleMode; the Void argument carries no data.
   */
  public static void onArrowClicked(DimensionDisplay display, Void unused) {
    display.toggleMode(unused);
  }
  
}
