package parts

/** The categories of the parts a chooser offers. */
class PartCategory private constructor() {
    /** What kind of part a chooser is opened for. */
    enum class Kind {
        ACCESSORY,
        SHADE,
    }
}
