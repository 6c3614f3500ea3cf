package engine

/**
 * The catalog as the 3D engine sees it.
 */
interface Catalog {
    /** A node of the catalog tree. */
    interface Node
}
