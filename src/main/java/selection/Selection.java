package selection;

import motion.MotionComponentType;

/** Ids of the component grouping what follows an entity's transform. */
public final class Selection {

    private Selection() {
    }

    /** The entity's transform component, a SelectionComponent. */
    public static final int Selectionkey = MotionComponentType.ID;
}
