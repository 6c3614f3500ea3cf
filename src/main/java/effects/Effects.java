package effects;

/** The kinds of effect the 3D engine's registry hands out. */
public final class Effects {

    private Effects() {
    }

    /** A filter effect. */
    public interface Filter {
    }

    /** A blend effect. */
    public interface Blend {
    }
}
