package ta;

/** The scene's feature switches, one bit each; bit 64 turns furniture selection off. */
public final class Features {

    private Features() {
    }

    public static int mask;
}
