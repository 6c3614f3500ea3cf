package app.command;

import app.commands.Command;
import app.scene5.SceneController;
import app.scene7.SceneManager;
import selection.SelectionGroups;
import shader.ValueHolder;

public class PostFilterCommand extends Command {
  public boolean framebuffer = false;

  /* Constructors. */

  public PostFilterCommand() {
    super();
    this.name = "CmdPostFilter";
  }

  /* Public. */

  @Override
  public void perform(final SceneController controller) {
    // True forces framebuffer mode. False only moves from framebuffer mode to box mode and leaves
    // other modes untouched. currentMode must be a ValueHolder.MutableValue.
    if (this.framebuffer) {
      SceneManager.setRenderMode(SelectionGroups.SelectionMode.FRAMEBUFFER_MODE);
    } else if (((ValueHolder.MutableValue) SelectionGroups.currentMode).value
        == SelectionGroups.SelectionMode.FRAMEBUFFER_MODE) {
      SceneManager.setRenderMode(SelectionGroups.SelectionMode.BOX_MODE);
    }
  }

  @Override
  public void rollback(final SceneController controller) {}
}
