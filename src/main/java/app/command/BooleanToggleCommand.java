/*
 * Sets one boolean scene setting, chosen by mode, to the value of enabled, and rollback writes the
 * negated value back. Mode 0 shows or hides the crop scene, 1 sets the render debug flag, 2 sets
 * the controller's active flag and re-applies selection, and any other mode sets the dimension
 * display debug flag. The constructor names the command from the same mode.
 */
package app.command;

import app.commands.Command;
import app.measure.DimensionDisplay;
import app.scene5.RenderSettings;
import app.scene5.SceneController;
import quadenix.selection.SelectionController;

public class BooleanToggleCommand extends Command {
  public final int mode;

  public boolean enabled;

  /* Constructors. */

  public BooleanToggleCommand(int subClass) {
    super();
    this.mode = subClass;
    int _name = this.mode;
    String _name2 = null;
    // Mode 3 returns before name is assigned, so it keeps whatever name Command's constructor
    // left; mode 0 takes the default name.
    switch (_name) {
      case 1:
        _name2 = "CmdEnableFurnitureAdjustement";
        break;
      case 2:
        _name2 = "CmdMultiFurniture";
        break;
      case 3:
        return;
      default:
        _name2 = "CmdDisplaySceneScale";
        break;
    }
    this.name = _name2;
  }

  /* Public. */

  @Override
  public void perform(final SceneController controller) {
    switch (this.mode) {
      case 1: {
        RenderSettings.debugMode = this.enabled;
        break;
      }
      case 2: {
        controller.active = this.enabled;
        // The SelectionController from the render engine re-applies the selection after active has
        // changed.
        controller.renderEngine.get(SelectionController.class).applySelection();
        break;
      }
      default: {
        DimensionDisplay.debugMode = this.enabled;
        break;
      }
      case 0: {
        controller.cropScene.setVisible(this.enabled);
        break;
      }
    }
  }

  @Override
  public void rollback(SceneController controller) {
    switch (this.mode) {
      case 1: {
        // Undo writes the negation of enabled, not a value saved before perform.
        RenderSettings.debugMode = !this.enabled;
        break;
      }
      case 2: {
        controller.active = !this.enabled;
        controller.renderEngine.get(SelectionController.class).applySelection();
        break;
      }
      // The dimension display flag is not undone and keeps the value perform wrote.
      default: {
        break;
      }
      case 0: {
        controller.cropScene.setVisible(!this.enabled);
        break;
      }
    }
  }
}
