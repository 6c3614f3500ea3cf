/*
 * Passes layout to onDetach of every listener in the controller's loadedObjects, in iteration
 * order; rollback does nothing.
 */
package app.command;

import app.commands.Command;
import app.geometry.Transform;
import app.scene5.SceneController;
import render.Listener;

public class NotifyListenersCommand extends Command {
  public Transform layout;

  /* Public. */

  @Override
  public void perform(final SceneController controller) {
    for (final Listener listener : controller.loadedObjects) {
      listener.onDetach(this.layout);
    }
  }

  @Override
  public void rollback(final SceneController controller) {}
}
