/*
 * Observer that routes a value into SelectionController according to kind. Kind 0 treats the value
 * as a piece of furniture; if that piece is selected, it takes the piece out of every selection
 * group and out of the selection. Any other kind passes the value as a RenderFeature to
 * handleSettingEvent, which re-runs applySelection.
 */
package quadenix.selection;

import observe.Observable;

import feature.RenderFeature;

import furniture.Furniture2;

import selection.SelectionGroups;

public final class DispatchEventCallback implements Observable.Observer {
    public final int kind;
    public final SelectionController owner;

    public DispatchEventCallback(SelectionController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                SelectionController controller = this.owner;
                Furniture2 furniture = (Furniture2) value;
                // Furniture that is not in the selection is ignored, so events for other objects
                // leave the selection untouched.
                if (controller.selection.selectedObjects.contains(furniture)) {
                    SelectionGroups.SelectionGroup[] groups = SelectionGroups.SelectionGroup.values();

                    for (SelectionGroups.SelectionGroup selectionGroup : groups) {
                        SelectionController.deselectGroup(selectionGroup, furniture);
                    }

                    // deselectOne removes only this piece when multiSelect is on; otherwise it
                    // clears the whole selection.
                    controller.deselectOne(furniture);
                }
                break;
            default:
                SelectionController.handleSettingEvent(
                    this.owner,
                    (RenderFeature) value
                );
        }
    }
}
