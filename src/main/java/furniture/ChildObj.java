package furniture;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import jd.AccessoryType;
import collection.ItemList;

public class ChildObj extends Furniture2 {

    public final int depth;

    public final String label;
    public boolean topLevel;

    public boolean isHidden;
    /** The user may not move or remove the accessory. */
    public boolean locked;
    /** The accessory moves and is selected with its furniture as one group. */
    public boolean grouped;

    private static int created;
    /** The order accessories were made in: a later accessory has a greater order. */
    public final int order = created++;

    public ChildObj(
        final Furniture2 parent,
        final long id,
        final String name,
        final String shortName,
        final FurnitureType type
    ){
        // parent must not be null, because its context is read before anything else.
        super(parent, id, shortName, type, parent.getSettings());

        label = name;

        if (getRootParent().isCrop() && getRootParent().type.isFlooring) {
            addCropMask(true);
        }

        // Depth counts ChildObj links up to the first parent that is not a ChildObj. A child of a
        // plain Furniture2 has depth 1 and its child has depth 2.
        this.depth = 1 + (parent instanceof ChildObj ? ((ChildObj)(parent)).depth : 0);
    }

    /** The accessory a model loader makes from a model, under the parent's settings. */
    public ChildObj(
        final Furniture2 parent,
        final String name,
        final String label,
        final float depth,
        final boolean locked
    ){
        super(parent, name, depth, locked, parent.getSettings());
        this.label = label;
        if (getRootParent().isCrop() && getRootParent().type.isFlooring) {
            addCropMask(true);
        }
        this.depth = 1 + (parent instanceof ChildObj ? ((ChildObj)(parent)).depth : 0);
    }

    public void removeRotateHandle() {
        accessorySelection.types.remove(AccessoryType.ROTATE);
    }

    @Override
    public Furniture2 getTopLevel() {
        // A topLevel flag stops the upward walk here, even when a parent exists.
        if (topLevel) {
            return this;
        }
        return getParent().getTopLevel();
    }

    @Override
    public void collectAncestors(final ItemList<Furniture2> ancestors) {
        // Ancestors are added from this object upward. The walk stops after a topLevel object,
        // which is included.
        ancestors.add(this);
        if (!topLevel) {
            getParent().collectAncestors(ancestors);
        }
    }

    @Override
    public void setShadowHeight(final float height) {
        final boolean explodedMotion = type.accessoryImpliesMotion;
        if (!explodedMotion) {
            for (final BasicObj child : getComposedChildren()) {
                child.setShadowHeight(height);
            }
        }
    }


}
