package targeting

/** A request for the targets of configurations that can be edited, filtered by kind of part. */
class TargetRequest(
    @JvmField val filter: Filter,
) {
    /** Which targets are wanted: those of accessories, those of shades. */
    class Filter(
        val includeAccessories: Boolean,
        val includeShades: Boolean,
    )
}
