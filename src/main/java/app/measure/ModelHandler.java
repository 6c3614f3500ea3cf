/*
 * Follows the same pattern as AssetHandler with a different set of cases. One class implements a
 * predicate, mapper, observable source, loader factory, placement factory and buffer value reader,
 * and each preset's code picks the branch in every method that switches. subscribe and create
 * ignore the code entirely, and a code a method does not list falls to its default branch.
 */
package app.measure;

import gltf.AccessorReader;
import bounds.ObjectModel;
import app.common.Pair;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import app.commands.Commands;
import drawable.DrawableUtils;
import app.drawable.Drawable2;
import app.iter.Filterable;
import app.iter.Mapper;
import app.poi.FocusController;
import app.poi.PoiSelector;
import fontloaders.FontAssetLoader;
import furniture.ChildObj;
import furniture.Furniture2;
import geometrykeys.GeometryComponentTypes;
import java.nio.ByteBuffer;
import app.scene5.ObjectLayer;
import app.command.ModelLoader;
import loaderfactory.LoaderFactories;
import meshloaders.AnimationLoader;
import meshloaders.PlaneLoader;
import loading.TextureAssetLoader;
import node.LayoutNode;
import scene.Pickable2;
import placement.PlacementBuilder;
import placement.PlacementFactory;
import processing.DataProcessor;
import placement.Placement;
import app.config.NorleTec;
import app.config.InfoPoint;
import app.rx.subject.Disposable2;
import app.rx.subject.ObservableSource;
import app.rx.subject.Observer;
import app.scene2.SceneNodes;
import app.assets.DataAssetLoader;
import app.assets.ShapeAssetLoader;
import app.selection.SelectionController;
import app.assets.loader.StreamAssetLoader;
import ui.TextBlockBuilder;

/**
 * Shared callback instances; {@link #code} selects what each interface method does.
 */
public final class ModelHandler implements
  Filterable.Predicate,
  Mapper.Function,
  ObservableSource,
  LoaderFactories.Factory,
  PlacementFactory,
  AccessorReader.ValueReader
{
  
  /**
   * Codes 5, 15, 20, 23, 24 and 26 appear in no switch, so those presets always run the default
   * branches: ObjectLayer entry lookup, texture loader, unsigned-short read and text-node test.
   */
  public static final ModelHandler
    BOUNDS_FILTER = new ModelHandler(0),
    BOUNDS_MAPPER = new ModelHandler(1),
    CENTER_MAPPER = new ModelHandler(2),
    SIZE_MAPPER = new ModelHandler(3),
    PRESENT_NODE_FILTER = new ModelHandler(4),
    DEFAULT_CASE_5 = new ModelHandler(5),
    PAIR_ITEM_MAPPER = new ModelHandler(6),
    FURNITURE_FILTER = new ModelHandler(7),
    ANIMATION_LOADER_FACTORY = new ModelHandler(8),
    SHAPE_LOADER_FACTORY = new ModelHandler(9),
    DATA_LOADER_FACTORY = new ModelHandler(10),
    ALTERNATE_LOADER_FACTORY = new ModelHandler(11),
    PLANE_LOADER_FACTORY = new ModelHandler(12),
    FONT_LOADER_FACTORY = new ModelHandler(13),
    STREAM_LOADER_FACTORY = new ModelHandler(14),
    DEFAULT_CASE_15 = new ModelHandler(15),
    COMPOUND_OBJ_FILTER = new ModelHandler(16),
    COMPOUND_NODE_FILTER = new ModelHandler(17),
    SELECTABLE_POI_FILTER = new ModelHandler(18),
    ACCEPTED_POI_FILTER = new ModelHandler(19),
    DEFAULT_CASE_20 = new ModelHandler(20),
    DRAWABLE_FILTER = new ModelHandler(21),
    PICKABLE_NODE_FILTER = new ModelHandler(22),
    DEFAULT_CASE_23 = new ModelHandler(23),
    DEFAULT_CASE_24 = new ModelHandler(24),
    FLOAT_READER = new ModelHandler(25),
    DEFAULT_CASE_26 = new ModelHandler(26);
  
  /**
   * Fixed at construction; any unlisted value simply selects the default branches.
   */
  public final int code;
  
  public ModelHandler(int code) {
    this.code = code;
  }
  
  @Override
  public Disposable2 subscribe(Observer observer) {
    // The bound method reference calls Commands.enqueueWork during subscribe itself, and the
    // returned handle only forwards dispose to the result of that call.
    return Commands.enqueueWork(observer)::dispose;
  }
  
  @Override
  public Object apply(Object object) {
    // Codes 1 to 3 each pass an ObjectModel to a BoundsFunctions helper. Every unlisted code
    // expects an ObjectLayer.ObjectEntry, so any other input throws ClassCastException.
    switch (code) {
      case 1:
        return BoundsFunctions.boundsOf((ObjectModel) object);
      case 2:
        return BoundsFunctions.centerOf((ObjectModel) object);
      case 3:
        return BoundsFunctions.sizeOf((ObjectModel) object);
      case 6:
        return ModelLoader.getPairItem((Pair) object);
      default:
        return ObjectLayer.getEntryValue((ObjectLayer.ObjectEntry) object);
    }
  }
  
  @Override
  public SynchronousAssetLoader createLoader(FileHandleResolver fileHandleResolver,
    boolean share) {
    switch (code) {
      case 8:
        return new AnimationLoader(fileHandleResolver, share);
      case 9:
        return new ShapeAssetLoader(fileHandleResolver, share);
      case 10:
        return new DataAssetLoader(fileHandleResolver, share);
      case 11:
        return LoaderFactories.newAlternateLoader(fileHandleResolver, share);
      case 12:
        return new PlaneLoader(fileHandleResolver, share);
      case 13:
        return new FontAssetLoader(fileHandleResolver, share);
      case 14:
        return new StreamAssetLoader(fileHandleResolver, share);
      default:
        // Every code outside 8 to 14, including the filter and mapper presets, yields a
        // TextureAssetLoader.
        return new TextureAssetLoader(fileHandleResolver, share);
    }
  }
  
  @Override
  public Number read(ByteBuffer buf, int index) {
    switch (code) {
      case 25:
        // Reads four bytes as a float at the absolute index without moving the buffer position.
        // Other codes read an unsigned short through USHORT_READER.
        return buf.getFloat(index);
      default:
        return AccessorReader.USHORT_READER.read(buf, index);
    }
  }
  
  @Override
  public Placement create(Object object, DataProcessor.AssetLookup context) {
    // Behaves the same for every code: the input must be a Placement, and it is built against the
    // given asset lookup context.
    return PlacementBuilder.build((Placement) object, context);
  }
  
  @Override
  public boolean test(Object subject) {
    // Each listed code casts the subject to its own type, so a preset used with the wrong kind of
    // object throws ClassCastException rather than returning false.
    switch (code) {
      case 0:
        return BoundsFunctions.acceptsBounds((ObjectModel) subject);
      case 4:
        return SceneNodes.NodeIterator.nonNull((ChildObj) subject);
      case 7:
        return ModelLoader.acceptsFurniture((Furniture2) subject);
      case 16:
        return FocusController.isCompoundObj((BasicObj) subject);
      case 17:
        return FocusController.isCompoundNode((Furniture2) subject);
      case 18:
        return PoiSelector.isSelectable((NorleTec) subject);
      case 19:
        return SelectionController.acceptsPoi((InfoPoint) subject);
      case 21:
        return DrawableUtils.isDrawable((Drawable2) subject);
      case 22:
        return GeometryComponentTypes.isPickableNode((Pickable2.PickableNode) subject);
      default:
        // This is the default for all unlisted codes, including the mapper and loader presets, so
        // the subject must be a LayoutNode.
        return TextBlockBuilder.isTextNode((LayoutNode) subject);
    }
  }
  
}
