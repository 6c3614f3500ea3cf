/*
 * Applies a scale value to a selection group through setScale. Unlike the color command,
 * selectionGroup has no default and must be assigned before perform.
 */
package app.command;

import app.commands.Command;
import app.scene5.SceneController;
import selection.SelectionGroups;

public class SelectionScaleCommand extends Command {

    public float scale;
    public SelectionGroups.SelectionGroup selectionGroup;

    public SelectionScaleCommand() {
        super();
        name = "CmdSelectionScale";
    }

    @Override
    public void perform(SceneController controller) {
        selectionGroup.setScale(scale);
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
