/*
 * Builds furniture, accessories, placements and materials from models whose path and anchor are
 * strings. Before an item gets its TextureSource, the shared REGISTRY picks a reader by the path's
 * extension and reads the model's preloaded content, which goes into the TextureSource beside the
 * path; with no matching reader the content is null. Paths are normalised to '/' separators first,
 * which readContent relies on to find the last path segment.
 */
package app.command;

import models.ModelData;
import app.scene2.Model3DSettings;
import app.wrapped.WrappedChildObj;
import app.wrapped.WrappedFurniture;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;
import app.material.Material;
import furniture.ChildObj;
import furniture.Furniture2;
import placement.Placement;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.regex.Matcher;
import app.loader.BytesParameters;
import app.loader.ContentParameters;
import loading.StreamParameters;
import app.placement.PlacementComponent;
import app.placement.PlacementComponents;
import ecs.Entity;
import ecs.Screen;
import ecs.ServiceLocator;
import app.texture.EmptyTextureHandle;
import app.texture.TextureHandle;
import app.texture.TextureSource;

/**
 * Implementation of {@link ModelLoader} for models whose sources are
 * {@link String} paths. The content of a model file is read by the
 * reader that {@link #REGISTRY} holds for the file's extension.
 */
public class JsonModelLoader extends ModelLoader<String> {
  /**
   * Maps file extensions to the readers that supply a model file's content.
   */
  public static final class FormatRegistry {
    /**
     * Each reader takes the whole model and pulls its content from source or from the typed
     * parameters; the map stores readers as a raw type, so the result type is not checked.
     */
    @FunctionalInterface
    public interface FormatReader<FileContent> {
      FileContent read(final Model3D<String> model);
    }

    /* Data. */

    public final HashMap<String, FormatReader> readersByExtension;

    /* Constructors. */

    private FormatRegistry() {
      super();
      this.readersByExtension = new HashMap<>();
      // Keys are lower case and start with the dot, the form readContent builds for its lookup.
      this.readersByExtension.put(
          ".g3dj",
          TextFormatReader.RAW);
      this.readersByExtension.put(
          ".gltf",
          BinaryFormatReader.RAW);
      this.readersByExtension.put(
          ".obj",
          TextFormatReader.RAW_DATA);
      this.readersByExtension.put(
          ".glb",
          BinaryFormatReader.LITTLE_ENDIAN_BUFFER);
      this.readersByExtension.put(
          ".3dx",
          TextFormatReader.BYTES);
      this.readersByExtension.put(
          ".bm3",
          BinaryFormatReader.BYTES);
      this.readersByExtension.put(
          ".i3db",
          TextFormatReader.DEFAULT);
    }

    /**
     * parameters must be ContentParameters, or the cast throws ClassCastException.
     */
    public static java.lang.Object contentOf(Model3D model) {
      return ((ContentParameters) model.parameters).content;
    }

    /**
     * parameters must be BytesParameters. ByteBuffer.wrap does not copy, so the buffer shares the
     * bytes array; the order makes multi-byte reads little-endian.
     */
    public static java.lang.Object littleEndianBufferOf(Model3D model) {
      return ByteBuffer.wrap(((BytesParameters) model.parameters).bytes)
          .order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Resets the parameters' stream before handing it out. */
    public static Object rewindAndGetData(Model3D model) {
      ((StreamParameters) model.parameters).stream.reset();
      return ((StreamParameters) model.parameters).stream;
    }

    /**
     * The extension runs from the file name's last dot to the end, in lower case. "a.tar.glb" and
     * "a.GLB" give ".glb"; "d.v2/m" has none.
     */
    public Object readContent(
        String fileName,
        Model3D<? extends String> model)
    {
      final int dotIndex;
      final int maxIndex;
      // For m/b.OBJ the last dot is at 3 and the last '/' at 1, so the key is .obj and RAW_DATA
      // reads the model. A name ending in a dot gives the key "." which has no reader.
      dotIndex = fileName.lastIndexOf('.');
      maxIndex = fileName.length();
      // No extension, or one without a reader, gives no content: the model is then read from its
      // path, as TextureSource.load does.
      final FormatReader reader = dotIndex <= fileName.lastIndexOf('/') ? null
          : this.readersByExtension.get(fileName.substring(dotIndex, maxIndex).toLowerCase(java.util.Locale.ROOT));
      // model is cast unchecked to Model3D<String>; the chosen reader may still fail its own cast
      // of parameters.
      return reader == null ? null : reader.read((Model3D<String>) model);
    }
  }

  /* Data. */

  public static final FormatRegistry REGISTRY = new FormatRegistry();

  /* Constructors. */

  /**
   * Default constructor.
   */
  public JsonModelLoader() {
    super();
    this.name = "CmdLoadJson";
  }

  /* Loading. */

  @Override
  public ChildObj createAccessory(
      final Model3D<? extends String> accessory,
      final Furniture2 parent) {
    final String cleanTexturePath;
    final ChildObj result;
    if (accessory.isCompound) {
      result = WrappedChildObj.create(
          parent,
          accessory.name,
          accessory.label,
          accessory.depth,
          accessory.isLocked);
    } else {
      result = new ChildObj(
          parent,
          accessory.name,
          accessory.label,
          accessory.depth,
          accessory.isLocked);
    }
    for (final Screen.Component component : accessory.components()) {
      ServiceLocator.attach(result, component);
    }
    // A null or empty path leaves the accessory without a texture source; instanceId is not
    // applied in this loader.
    if (accessory.path != null && !accessory.path.isEmpty()) {
      cleanTexturePath = accessory.path.replaceAll(
          Matcher.quoteReplacement(File.separator),
          "/");
      // The content is read with the normalised path, so that path's extension decides the reader.
      result.setTextureSource(
          new TextureSource<>(
              cleanTexturePath,
              accessory.parameters,
              REGISTRY.readContent(cleanTexturePath, accessory),
              ModelData.class,
              false));
    }
    return result;
  }

  @Override
  public Furniture2 createRoomItem(final Model3D<? extends String> model3D) {
    final Furniture2 result;
    // Here path must be non-null. The content is read before the item is built.
    final String cleanTexturePath = model3D.path.replaceAll(
        Matcher.quoteReplacement(File.separator),
        "/");
    final TextureSource<?, ?> textureSource =
        new TextureSource<>(
            cleanTexturePath,
            model3D.parameters,
            REGISTRY.readContent(cleanTexturePath, model3D),
            ModelData.class,
            false);
    if (model3D.isCompound) {
      result = new WrappedFurniture(
          null,
          model3D.name,
          model3D.depth,
          model3D.isLocked,
          new Model3DSettings(model3D));
    } else {
      result = new Furniture2(
          null,
          model3D.name,
          model3D.depth,
          model3D.isLocked,
          new Model3DSettings(model3D));
    }
    for (final Screen.Component component : model3D.components()) {
      ServiceLocator.attach(result, component);
    }
    result.setTextureSource(textureSource);
    return result;
  }

  @Override
  public Placement createPlacement(
      final Entity room,
      final Model3D<? extends String> furniture) {
    // A non-null anchor must be a String and is passed as content under a name made unique by a
    // random UUID, so no two calls share a name. room must hold a PlacementComponent under
    // PlacementComponents.ID.
    return furniture.anchor != null
        ? ((PlacementComponent) room.getComponent(PlacementComponents.ID))
        .resolve(
            Placement.class,
            new TextureSource<>(
                "anchor_file" + java.util.UUID.randomUUID(),
                null,
                (String) furniture.anchor,
                Placement.class,
                false))
        : new Placement(new EmptyTextureHandle("", Placement.class, false));
  }

  @Override
  public TextureHandle getMaterialFor(
      final Model3D<? extends String> furniture)
  {
    final TextureSource<?, ?> result;
    final String cleanTexturePath;
    // A null path gives a null material. Otherwise the model's source goes in as the Material
    // content directly, without the registry.
    cleanTexturePath = furniture.path != null
        ? furniture.path.replaceAll(
            Matcher.quoteReplacement(File.separator),
            "/")
        : furniture.path;
    if (cleanTexturePath != null) {
      result = new TextureSource<>(
          cleanTexturePath,
          furniture.parameters,
          furniture.source,
          Material.class,
          false);
    } else {
      result = null;
    }
    return result;
  }
}
