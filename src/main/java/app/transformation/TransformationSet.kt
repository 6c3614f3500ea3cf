package app.transformation

/** A translation of a configuration in the scene, in meters. */
open class Translation(
    val x: Float,
    val y: Float,
    val z: Float,
)

/** A rotation of a configuration in the scene, as a quaternion. */
open class Rotation(
    val x: Float,
    val y: Float,
    val z: Float,
    val w: Float,
)

/** No translation: the configuration stays where the scene places it. */
class DefaultTranslation : Translation(0f, 0f, 0f)

/** No rotation. */
class DefaultRotation : Rotation(0f, 0f, 0f, 1f)

/** The transformations of a configuration in the scene. */
class TransformationSet(
    val translation: Translation,
    val rotation: Rotation,
)
