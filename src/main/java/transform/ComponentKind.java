package transform;

/** Ids of the components scene objects are looked up by. */
public final class ComponentKind {

    public static final int TRANSFORM = motion.MotionComponentType.ID;

    private ComponentKind() {
    }
}
