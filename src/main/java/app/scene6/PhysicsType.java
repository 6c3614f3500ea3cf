package app.scene6;

/**
 * Selects how an object collides: not at all, by bounding box, or by convex hull.
 */
public enum PhysicsType {
    /**
     * Objects without physics.
     */
    NO_PHYSIC,

    /**
     * Object that collides using its bounding box.
     */
    BOX_COLLISION,

    /**
     * Object that collides using its convex hull.
     */
    HULL_COLLISION,
}
