/*
 * Applies value to one scene setting chosen by mode: 1 sets the text style, 0 builds a mask
 * texture from a Pixmap, and any other mode copies a Vector3 into SceneManager's upAxis. The
 * constructor names mode 2 CmdSetLightDirection and mode 0 and the rest CmdLoadMask. value must
 * have the type the mode casts to; rollback does nothing.
 */
package app.command;

import app.commands.Command;
import app.scene5.SceneController;
import app.scene7.SceneManager;
import app.text.TextStyle;
import app.text.TextSystem;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;
import vectors.Vector32;
import app.texture.GlTexture;
import app.shading.ShaderParameters;
import ecs.ServiceLocator;
import textures.TextureHandle;

public class SceneValueCommand extends Command {
  public final int mode;

  public Object value;

  /* Constructors. */

  public SceneValueCommand(int subClass) {
    super();
    this.mode = subClass;
    int _name = this.mode;
    String _name2 = null;
    // Mode 1 returns before name is assigned and keeps whatever name Command's constructor left.
    switch (_name) {
      case 1:
        return;
      case 2:
        _name2 = "CmdSetLightDirection";
        break;
      default:
        _name2 = "CmdLoadMask";
        break;
    }
    this.name = _name2;
  }

  @Override
  public void perform(final SceneController controller) {
    switch (this.mode) {
      case 1: {
        // value must be a TextStyle; the TextSystem found in the ServiceLocator receives it.
        final TextStyle textStyle = (TextStyle) this.value;
        final TextSystem textComponent =
            ServiceLocator.get(TextSystem.TEXT_COMPONENT_ID);
        textComponent.setStyle(textStyle);
        break;
      }
      // Every mode other than 0 and 1 lands here, not only mode 2.
      default: {
        final Vector3 _nextLightDirection = (Vector3) this.value;
        final float newX = _nextLightDirection.x;
        final float newY = _nextLightDirection.y;
        final float newZ = _nextLightDirection.z;
        // The components are copied into SceneManager's upAxis object. Holders of that object see
        // the change, and later edits to value do not reach it.
        final Vector32 _lightDirection = SceneManager.getInstance().upAxis;
        _lightDirection.x = newX;
        _lightDirection.y = newY;
        _lightDirection.z = newZ;
        break;
      }
      case 0: {
        final ShaderParameters shaderParametersStore =
                ServiceLocator.get(ShaderParameters.KEY);
        // A libGDX Texture is created from the Pixmap, which needs the GL context, and the result
        // replaces the store's maskTexture.
        shaderParametersStore.maskTexture = new GlTexture(
            TextureHandle.create("mask_texture", true),
            new Texture((Pixmap) this.value));
        break;
      }
    }
  }

  @Override
  public void rollback(SceneController controller) {}

  @Override
  public String toString() {
    // Only mode 2 appends value, so a light along x gives the base text plus " [(1.0,0.0,0.0) ]".
    switch (this.mode) {
      case 2: {
        return super.toString() + " [" + (Vector3) this.value + " ]";
      }
      default: {
        return super.toString();
      }
    }
  }
}
