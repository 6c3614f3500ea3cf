package fitting;

/** Modes the scene is reset for. */
public final class FittingMode {

    private FittingMode() {
    }

    /** Free placement. */
    public static final int FREE = 0;
    /** Fitting furniture into the room. */
    public static final int FITTING = 1;
}
