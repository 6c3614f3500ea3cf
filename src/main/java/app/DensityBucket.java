package app;

/**
 * The screen density ranges the engine picks its assets for, named by their upper bound.
 */
public enum DensityBucket {
    DENSITY_0_75(0.75f),
    DENSITY_1(1f),
    DENSITY_1_5(1.5f),
    DENSITY_2(2f),
    DENSITY_3(3f),
    DENSITY_4(4f);

    /** The upper bound: pixels per density-independent pixel. */
    public final float value;

    DensityBucket(float value) {
        this.value = value;
    }
}
