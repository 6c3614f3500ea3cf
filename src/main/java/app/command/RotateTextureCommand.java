/*
 * Rotates textures on children of one piece of furniture and then refreshes the affected wrapped
 * roots. TextureRef names each child by id and optionally a texture; furnitureId, speed, clockwise
 * and textures must be set before perform. rollback does nothing.
 */
package app.command;

import app.commands.Command;
import app.scene5.ObjectLayer;
import app.scene5.SceneController;
import app.wrapped.WrappedItem;
import furniture.Furniture2;
import materials.Usage;
import placement.errors.UnreferencedObjectException;
import java.util.HashSet;
import ecs.ServiceLocator;

public class RotateTextureCommand extends Command {
  public static final class TextureRef {
    public final long id;

    public final String texture;

    public TextureRef(String texture, long id) {
      super();
      this.id = id;
      this.texture = texture;
    }

    public static long idOf(TextureRef ref) {
      return ref.id;
    }

    public static String textureOf(TextureRef ref) {
      return ref.texture;
    }
  }

  public long furnitureId;

  public float speed;

  public boolean clockwise;

  public TextureRef[] textures;

  /* Constructors. */

  public RotateTextureCommand() {
    super();
    this.name = "CmdRotateTexture";
  }

  /* Public. */

  @Override
  public void perform(final SceneController controller) throws UnreferencedObjectException {
    final Furniture2 layerFurniture;
    final ObjectLayer layer;
    final HashSet<WrappedItem> updated;
    layer = ServiceLocator.get(ObjectLayer.layerKey);
    layerFurniture = layer.findById(this.furnitureId);
    updated = new HashSet<>();
    // An unknown furnitureId fails before any texture is touched.
    if (layerFurniture == null) {
      throw new UnreferencedObjectException(
          "Furniture ID " + this.furnitureId + " does not exist");
    }
    // textures must not be null, and each id must name a child that findChild returns, since the
    // result is used without a check.
    for (final TextureRef textureRef : this.textures) {
      final Furniture2 targetFurniture = layerFurniture.findChild(TextureRef.idOf(textureRef));
      // A null texture name rotates by usage alone; a name adds the specific texture to rotate.
      if (TextureRef.textureOf(textureRef) == null) {
        targetFurniture.rotateTexture(
            this.clockwise,
            Usage.TEXTURE_ROTATION_USAGE,
            this.speed);
      } else {
        targetFurniture.rotateTexture(
            this.clockwise,
            TextureRef.textureOf(textureRef),
            Usage.TEXTURE_ROTATION_USAGE,
            this.speed);
      }
      // Wrapped children are not refreshed one by one: their roots are gathered and the HashSet
      // keeps each root once, so two refs under one root give a single refresh after all
      // rotations.
      if (targetFurniture instanceof WrappedItem) {
        updated.add(((WrappedItem) targetFurniture).getRoot());
      }
    }
    for (final WrappedItem item : updated) {
      item.refresh();
    }
  }

  @Override
  public void rollback(final SceneController controller) {}
}
