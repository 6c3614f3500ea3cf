package tracking;

/** A service of the 3D engine's registry that keeps track of what the engine holds (GameContext's cache). */
public interface Tracker {
}
