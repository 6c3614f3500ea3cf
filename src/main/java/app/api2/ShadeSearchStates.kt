package app.api2

/** States of the AR search for a surface to place the furniture on. */
object ShadeSearchStates {
    enum class SearchStatus {
        INITIALIZING,
        SEARCHING,
        TRACKING,
    }

    enum class DistanceState {
        DISTANCE_NOT_ENOUGH,
    }

    enum class OrientationState {
        ORIENTATION_NOT_ENOUGH,
    }
}
