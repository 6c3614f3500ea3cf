/*
 * Switches the scene's selection render mode. A mesh request always applies mesh mode, while a box
 * request is ignored when the current mode already holds mesh mode.
 */
package app.command;

import app.commands.Command;
import app.scene5.SceneController;
import app.scene7.SceneManager;
import shader.ValueHolder;
import selection.SelectionGroups;

public class AdvancedSelectionCommand extends Command {

    public boolean meshMode = false;

    public AdvancedSelectionCommand() {
        name = "CmdAdvancedSelection";
    }

    @Override
    public void perform(SceneController controller) {
        if (meshMode) {
            SceneManager.setRenderMode(SelectionGroups.SelectionMode.MESH_MODE);
         } else {
            // The current mode is read through its MutableValue wrapper, so a currentMode of any
            // other holder type makes this cast throw ClassCastException.
            if (((ValueHolder.MutableValue) SelectionGroups.currentMode).value != SelectionGroups.SelectionMode.MESH_MODE) {
                SceneManager.setRenderMode(SelectionGroups.SelectionMode.BOX_MODE);
            }
        }
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
