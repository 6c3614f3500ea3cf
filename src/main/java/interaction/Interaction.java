package interaction;

/** A gesture on the scene, in the phase it is in. */
public abstract class Interaction {

    /** Where a gesture is: starting, going on, or over. */
    public enum Phase {
        BEGIN,
        MOVEMENT,
        END
    }

    public Phase phase = Phase.BEGIN;
}
