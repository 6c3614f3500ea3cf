/*
 * Selects a furniture for point-of-interest display. It can first deactivate the focus controller,
 * then it asks the selection controller to select the furniture with furnitureId, or to select
 * nothing.
 */
package app.command;

import app.commands.Command;
import app.poi.FocusController;
import app.scene5.ObjectLayer;
import app.scene5.SceneController;
import app.selection.SelectionController;
import ecs.ServiceLocator;

public class ShowInfoPOICommand extends Command {

    public long furnitureId;
    public boolean clearFirst;

    public ShowInfoPOICommand() {
        super();
        name = "CmdShowInfoPOI";
    }

    @Override
    public void perform(SceneController controller) {
        if (clearFirst) {
            controller.renderEngine.getService(FocusController.class).deactivate();
        }

        long selectedId = furnitureId;
        ObjectLayer objectLayer = (ObjectLayer) ServiceLocator.access(ObjectLayer.layerKey);
        SelectionController selectionController =
                controller.renderEngine.getService(SelectionController.class);

        // An id of -1 clears the selection unless the layer holds a single object. In that case,
        // as for any other id, whatever findById returns is passed to select.
        if ((selectedId == -1) && !objectLayer.hasSingleObject()) {
            selectionController.select(null);
        } else {
            selectionController.select(objectLayer.findById(selectedId));
        }
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
