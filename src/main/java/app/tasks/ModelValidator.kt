package app.tasks

/**
 * Checks that the 3D model of a project can be shown.
 */
class ModelValidator {
    enum class ValidityState {
        VALID,
        INVALID_MODEL
    }
}
