package transform;

/** The id of the transform component. */
public final class TransformKey {

    public static final int ID = motion.MotionComponentType.ID;
    public static final int KEY = ID;

    private TransformKey() {
    }
}
