/*
 * Switches the blending usage of one furniture part. It finds the furniture by furnitureId in the
 * object layer, finds the part by subId inside that furniture, and calls setUsage with the enabled
 * and blending flags. Composite parts then refresh their parts. The text form lists all four field
 * values.
 */
package app.command;

import app.commands.Command;
import app.scene5.ObjectLayer;
import app.scene5.SceneController;
import composite.CompositeFurniture;
import furniture.Furniture2;
import materials.Usage;
import placement.errors.UnreferencedObjectException;
import ecs.ServiceLocator;

public class SetOpacityCommand extends Command {

    public boolean blending;
    public long subId;
    public long furnitureId;
    public boolean enabled;

    public SetOpacityCommand() {
        super();
        name = "CmdSetOpacity";
    }

    @Override
    public void perform(SceneController controller) throws UnreferencedObjectException {
        ObjectLayer objectLayer = (ObjectLayer) ServiceLocator.access(ObjectLayer.layerKey);
        Furniture2 furnHolder = objectLayer.findById(furnitureId);

        if (furnHolder == null) {
            throw new UnreferencedObjectException("Furniture ID " + furnitureId + " does not exist");
        }

        // The part is searched for within the furniture found above, so subId is resolved relative
        // to furnitureId.
        Furniture2 sub2set = furnHolder.findFurniture(subId);
        sub2set.setUsage(enabled, Usage.BLENDING_USAGE, blending);

        // refreshParts runs only for composite furniture, and only after setUsage has been
        // applied.
        if(sub2set instanceof CompositeFurniture)
        {
            ((CompositeFurniture)sub2set).refreshParts();
        }
    }

    @Override
    public void rollback(SceneController controller) {

    }

    @Override
    public String toString() {
        // Fields appear in the order blending|furnitureId|subId|enabled, for example "
        // [true|12|3|false ]".
        final StringBuilder builder = new StringBuilder(50);

        // append the basic information
        builder.append(super.toString());
        builder.append(" [");
        builder.append(blending ? "true" : "false");
        builder.append("|");
        builder.append(furnitureId);
        builder.append("|");
        builder.append(subId);
        builder.append("|");
        builder.append(!enabled ? "false" : "true");
        builder.append(" ]");

        return builder.toString();
    }
}
