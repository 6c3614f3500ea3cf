/*
 * Applies one color to a selection group through setColor. It targets the first selection group
 * unless selectionGroup is changed before perform, and color must be assigned first.
 */
package app.command;

import app.commands.Command;
import app.scene5.SceneController;
import color.RgbaColor;
import selection.SelectionGroups;

public class SelectionColorCommand extends Command {
    public RgbaColor color;

    public SelectionGroups.SelectionGroup selectionGroup = SelectionGroups.SelectionGroup.SELECTION_GROUP_1;

    public SelectionColorCommand() {
        super();
        name = "CmdSelectionColor";
    }

    @Override
    public void perform(SceneController controller) {
        selectionGroup.setColor(color);
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
