/*
 * Bundles several unrelated single-method callbacks into one class, so that a preset instance can
 * be passed wherever a predicate, mapper, loader factory, observable source or buffer value reader
 * is expected. Each instance carries an integer code that is fixed at construction. Every
 * interface method except subscribe switches on that code, and any code a method does not list
 * takes that method's default branch. Instances hold no state beyond the code.
 */
package app.measure;

import gltf.AccessorReader;
import app.common.Pair;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import app.labels.LabelledComposedObj;
import app.iter.Filterable;
import app.iter.Mapper;
import fontloaders.FontAssetLoader;
import furniture.ChildObj;
import item.RawItem;
import java.nio.ByteBuffer;
import placement.errors.LinkNotFoundException;
import app.command.ModelLoader;
import loaderfactory.LoaderFactories;
import meshloaders.GenericAssetLoader;
import meshloaders.MaterialAssetLoader;
import loading.ModelAssetLoader;
import selection2.OverlayHandler;
import scene.Pickable2;
import picking.PickUtils;
import app.rx.subject.Disposable2;
import app.rx.subject.ObservableSource;
import app.rx.subject.Observer;
import app.scene4.SceneNode;
import app.assets.NamedAssetLoader;
import app.assets.SceneAssetLoader;
import app.assets.ShapeAssetLoader;
import shaderloaders.ShaderAssetLoader;
import shape.ItemConverters;

/**
 * Shared callback instances; {@link #code} selects what each interface method does.
 */
public final class AssetHandler implements
  Filterable.Predicate,
  Mapper.Function,
  LoaderFactories.Factory,
  ObservableSource,
  AccessorReader.ValueReader
{
  
  /**
   * The DEFAULT_CASE_n presets use codes that no switch lists, so every method on them runs its
   * default branch. For example, DEFAULT_CASE_3.createLoader returns a GenericAssetLoader and
   * DEFAULT_CASE_3.test checks pickability.
   */
  public static final AssetHandler
    SIMPLE_OBJ_FILTER = new AssetHandler(1),
    PAIR_SOURCE_MAPPER = new AssetHandler(2),
    DEFAULT_CASE_3 = new AssetHandler(3),
    MODEL_LOADER_FACTORY = new AssetHandler(4),
    SHAPE_LOADER_FACTORY = new AssetHandler(5),
    NAMED_LOADER_FACTORY = new AssetHandler(6),
    NEW_LOADER_FACTORY = new AssetHandler(7),
    MATERIAL_LOADER_FACTORY = new AssetHandler(8),
    SHADER_LOADER_FACTORY = new AssetHandler(9),
    FONT_LOADER_FACTORY = new AssetHandler(10),
    SCENE_LOADER_FACTORY = new AssetHandler(11),
    DEFAULT_CASE_12 = new AssetHandler(12),
    TOP_LEVEL_MAPPER = new AssetHandler(13),
    DEFAULT_CASE_14 = new AssetHandler(14),
    ANCHOR_NAME_MAPPER = new AssetHandler(15),
    DEFAULT_CASE_16 = new AssetHandler(16),
    INT_READER = new AssetHandler(19),
    DEFAULT_CASE_20 = new AssetHandler(20);
  
  /**
   * The public constructor accepts any value, and a value outside the listed cases simply selects
   * the default branches.
   */
  public final int code;
  
  public AssetHandler(int code) {
    this.code = code;
  }
  
  @Override
  public Disposable2 subscribe(Observer observer) {
    // Ignores code. The bound method reference evaluates OverlayHandler.subscribe immediately, so
    // the observer is registered during this call; the returned Disposable2 only forwards dispose
    // to that registration.
    return OverlayHandler.subscribe(observer)::dispose;
  }
  
  @Override
  public Object apply(Object object) {
    // Code 13 maps a child object to its top-level object and code 15 maps a scene node to its
    // anchor name. Every unlisted code, including the loader-factory presets, treats the input as
    // a RawItem, so an input of another type throws ClassCastException.
    switch (code) {
      case 2:
        return ModelLoader.getPairSource((Pair) object);
      case 13:
        return ((ChildObj) object).getTopLevel();
      case 15:
        return LinkNotFoundException.getAnchorName((SceneNode) object);
      default:
        return ItemConverters.convert((RawItem) object);
    }
  }
  
  @Override
  public SynchronousAssetLoader createLoader(FileHandleResolver fileHandleResolver,
    boolean share) {
    // Codes 4 to 11 each pick a specific loader, and code 7 obtains it from a LoaderFactories
    // static method instead of a constructor. Every other code yields a GenericAssetLoader.
    switch (code) {
      case 4:
        return new ModelAssetLoader(fileHandleResolver, share);
      case 5:
        return new ShapeAssetLoader(fileHandleResolver, share);
      case 6:
        return new NamedAssetLoader(fileHandleResolver, share);
      case 7:
        return LoaderFactories.newLoader(fileHandleResolver, share);
      case 8:
        return new MaterialAssetLoader(fileHandleResolver, share);
      case 9:
        return new ShaderAssetLoader(fileHandleResolver, share);
      case 10:
        return new FontAssetLoader(fileHandleResolver, share);
      case 11:
        return new SceneAssetLoader(fileHandleResolver, share);
      default:
        return new GenericAssetLoader(fileHandleResolver, share);
    }
  }
  
  @Override
  public Number read(ByteBuffer buf, int index) {
    switch (code) {
      case 19:
        // Reads four bytes at the absolute index in the buffer's byte order, leaving the buffer
        // position unchanged. Any other code reads an unsigned byte through UBYTE_READER instead.
        return buf.getInt(index);
      default:
        return AccessorReader.UBYTE_READER.read(buf, index);
    }
  }
  
  @Override
  public boolean test(Object subject) {
    switch (code) {
      case 1:
        return LabelledComposedObj.isSimple((BasicObj) subject);
      default:
        // Every code except 1 lands here, so the subject must be a Pickable2.PickableNode.
        return PickUtils.isPickable((Pickable2.PickableNode) subject);
    }
  }
  
}
