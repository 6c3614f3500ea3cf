/*
 * Runs one of two actions chosen by mode. Mode 0 opens the point-of-interest configuration on a
 * furniture or one of its children. Every other mode unloads, removing either a named accessory
 * from an anchor furniture or the whole furniture. The constructor names mode 1 as the unload
 * command and every other mode as the configuration command. The ids swap roles: in mode 0,
 * furnitureId picks the root and accessoryId the child, while when unloading, accessoryId picks
 * the anchor and furnitureId is passed to takeAccessory.
 */
package app.command;

import app.commands.Command;
import app.poi.FocusController;
import handlers.RecenterHandler;
import app.scene5.ObjectLayer;
import app.scene5.SceneController;
import app.selection.SelectionController;
import app.selection2.Selection;
import app.selection2.SelectionEntry;
import com.badlogic.gdx.Gdx;
import collection.ItemList;
import furniture.Furniture2;
import observe.ObserverList;
import placement.errors.AccessoryPlacementException;
import placement.errors.UnreferencedObjectException;
import ecs.ServiceLocator;
import ui2.UiState;

/**
 * In mode 1 this command unloads a furniture, or one of its accessories, from the layer.
 * In any other mode it shows the point of interest configuration of a furniture.
 */
public class UnloadCommand extends Command {
    public final int mode;

    public long furnitureId;
    public long accessoryId;

    public boolean withInfo;
    /**
     * This field is untyped: it is cast to UiState in mode 0 and to String when unloading, so a
     * value of the wrong class throws ClassCastException.
     */
    public Object name2;

    public UnloadCommand(final int pMode) {
        super();
        mode = pMode;

        switch (mode) {
            case 1: {
                name = "CmdUnload";
                break;
            }
            default: {
                name = "CmdShowConfigPOI";
                break;
            }
        }
    }

    @Override
    public void perform(final SceneController controller) throws AccessoryPlacementException,
                                                                 UnreferencedObjectException {
        switch (mode) {

            // Configure Point Of Interest mode
            case 0: {
                // With withInfo set, selection listeners are notified before the focus controller
                // is activated.
                if (withInfo) {
                    controller.renderEngine.getService(SelectionController.class).notifyListeners();
                }

                // save all information about the current selection for later use
                final long selectedId = furnitureId;
                final long subSelectedId = accessoryId;
                final UiState uiState = (UiState) name2;

                final FocusController pointOfInterestRenderer =
                        controller.renderEngine.getService(FocusController.class);
                final ObjectLayer objectLayer = (ObjectLayer) ServiceLocator.access(ObjectLayer.layerKey);
                // The root is the first object that matches furnitureId through
                // SceneController.acceptsId.
                final Furniture2 rootNode = objectLayer.first(given -> SceneController.acceptsId(selectedId, given));

                Furniture2 selectedNode = rootNode;

                // An accessoryId of -1 keeps the root itself. Any other id is resolved with
                // findChild on that root.
                if(subSelectedId != -1) {
                	selectedNode = rootNode.findChild(subSelectedId);
                }
                pointOfInterestRenderer.activate(selectedNode, null, true,  uiState);
                break;
            }

            // Unload mode
            default: {
                final ObjectLayer objectLayer = (ObjectLayer) ServiceLocator.access(ObjectLayer.layerKey);
                // The anchor is looked up by accessoryId, and a missing anchor aborts with
                // UnreferencedObjectException before anything is removed.
                final Furniture2 newRootNode = objectLayer.findById(accessoryId);

                if (newRootNode == null) {
                    throw new UnreferencedObjectException("Furniture ID " + accessoryId
                                                            + " does not exist");
                }

                // With an accessory name, only that accessory is removed from the anchor
                final String accessoryName = (String) name2;
                // A null or empty name sends control to the else branch, which removes the whole
                // furniture.
                if ((accessoryName != null) && !accessoryName.isEmpty()) {

                    // takeAccessory receives the accessory name and furnitureId. A null result
                    // logs an error and throws AccessoryPlacementException carrying the anchor.
                    final Furniture2 removedObject = newRootNode.takeAccessory((String) name2, furnitureId);

                    if (removedObject == null) {
                        Gdx.app.error("Accessory unload error",
                                      "No accessory available to be removed from this anchor");
                        throw new AccessoryPlacementException(null, newRootNode,
                                                              "No accessory to remove from this anchor");
                    }

                    // disable the accessory
                    removedObject.remove();

                    // Offsets are updated from the root parent after removal; listeners then
                    // receive the removed accessory through modelRemoved.
                    ObjectLayer.updateOffsetBase(removedObject.getRootParent());

                    // Transmit event
                    ((ObserverList) ObjectLayer.modelRemoved).dispatch(removedObject);
                }

                // In all other cases, this will remove the whole furniture
                else {
                    // With withInfo set, the recenter handler is pointed at the furniture before
                    // that furniture is removed.
                    if (withInfo) {
                        final RecenterHandler recenter = controller.cropLayer.recenter;
                        final Selection targets = recenter.targets;

                        // release every previous selection entry
                        final ItemList entries = targets.entries;
                        // Each entry's owner, node and payload are cleared before the list is
                        // emptied, so no entry still refers to the old selection.
                        for (int i = 0; i < entries.size; i++) {
                            final SelectionEntry entry = (SelectionEntry) entries.items[i];
                            entry.owner = null;
                            entry.node = null;
                            entry.payload = null;
                        }
                        targets.entries.clear();

                        targets.items = null;

                        // The handler's target items become a new one-element list holding the
                        // anchor, centred on its base position, and apply() then runs with that
                        // list and the object layer.
                        final ItemList<Furniture2> selectedList = new ItemList<>(newRootNode);

                        recenter.targets.items = selectedList;

                        recenter.center.set(newRootNode.getBasePos());

                        final ObjectLayer layer = (ObjectLayer) ServiceLocator.access(ObjectLayer.layerKey);
                        recenter.apply(recenter.targets, selectedList, layer);
                    }

                    // Removal comes after any recentering and happens whether or not withInfo was
                    // set.
                    newRootNode.remove();
                }
            }
        }
    }

    @Override
    public void rollback(final SceneController controller) {

    }
}
