/*
 * Builds furniture, accessories, placements and materials from models whose source and anchor are
 * files. Each file path is made absolute and has its platform separator replaced by '/' before it
 * reaches TextureSource or TextureHandle, so lookups see one path form on every platform. Each
 * item is created first, then the model's components are attached, then its texture source is set.
 */
package app.command;

import app.wrapped.WrappedChildObj;
import app.wrapped.WrappedFurniture;
import app.scene2.Model3DSettings;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;
import furniture.ChildObj;
import furniture.Furniture2;
import placement.Placement;
import java.io.File;
import java.util.regex.Matcher;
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
 * {@link File} paths.
 */
public class FileModelLoader extends ModelLoader<File> {
  /* Constructors. */

  public FileModelLoader() {
    super();
    this.name = "CmdLoad";
  }

  /* Loading. */

  @Override
  public ChildObj createAccessory(
      final Model3D<? extends File> accessory,
      final Furniture2 parent) {
    final String cleanTexturePath;
    final ChildObj result;
    // isCompound chooses the WrappedChildObj factory over a plain ChildObj; both take the same
    // arguments.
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
    // A negative instanceId keeps the id the constructor gave; zero or more overrides it before
    // components are attached.
    if (accessory.instanceId >= 0) {
      result.id = accessory.instanceId;
    }
    for (final Screen.Component component : accessory.components()) {
      ServiceLocator.attach(result, component);
    }
    // Without a source the accessory gets no texture source. replaceAll takes a regex, so
    // quoteReplacement escapes the separator: on Windows C:\m\a.g3dj becomes C:/m/a.g3dj, while on
    // '/' systems the path is unchanged.
    if (accessory.source != null) {
      cleanTexturePath = accessory.source.getAbsolutePath().replaceAll(
          Matcher.quoteReplacement(File.separator),
          "/");
      result.setTextureSource(TextureSource.load(
          cleanTexturePath,
          accessory.parameters,
          false));
    }
    return result;
  }

  @Override
  public Furniture2 createRoomItem(final Model3D<? extends File> model3D) {
    final Furniture2 result;
    // Unlike createAccessory, source is required here; a null source throws before any item is
    // built.
    final String cleanTexturePath =
        model3D.source.getAbsolutePath().replaceAll(
            Matcher.quoteReplacement(File.separator),
            "/");
    final TextureSource<?, ?> textureSource =
        TextureSource.load(cleanTexturePath, model3D.parameters, false);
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
    // The texture source loaded above is set only after the components are attached.
    result.setTextureSource(textureSource);
    return result;
  }

  @Override
  public Placement createPlacement(
      final Entity room,
      final Model3D<? extends File> furniture) {
    // A null anchor gives a placement on an empty handle. Otherwise room must be an
    // entity whose placement component resolves the anchor by its '/' path.
    return furniture.anchor != null && !furniture.anchor.getAbsolutePath().isEmpty()
        ? ((PlacementComponent) room.getComponent(PlacementComponents.ID))
            .resolve(
                Placement.class,
                TextureHandle.resolve(
                    furniture.anchor.getAbsolutePath().replaceAll(
                        Matcher.quoteReplacement(File.separator),
                        "/"),
                    false))
        : new Placement(new EmptyTextureHandle("", Placement.class, false));
  }

  @Override
  public TextureHandle getMaterialFor(
      final Model3D<? extends File> model3D)
  {
    final String cleanTexturePath;
    // A null source gives a null path and a null result; otherwise the handle comes from
    // TextureSource.findParam with the normalised path and the model's parameters.
    cleanTexturePath = model3D.source != null
        ? model3D.source.getAbsolutePath().replaceAll(
            Matcher.quoteReplacement(File.separator),
            "/")
        : null;
    return model3D.source != null
        ? TextureSource.findParam(cleanTexturePath, model3D.parameters, false)
        : null;
  }
}
