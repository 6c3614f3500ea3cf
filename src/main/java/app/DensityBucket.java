package app;

/**
 * The screen density ranges the engine picks its assets for, named by their upper bound.
 */
public enum DensityBucket {
    DENSITY_0_75,
    DENSITY_1,
    DENSITY_1_5,
    DENSITY_2,
    DENSITY_3,
    DENSITY_4
}
