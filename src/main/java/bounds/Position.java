package bounds;

import vectors.Vector32;

/**
 * This component represents the position of an entity.
 */
public class Position {

    /**
     * All coordinates are NaN, so isEmpty reports true for this instance.
     */
    public final static Position INVALID = new Position(Float.NaN , Float.NaN,
                                                        Float.NaN);
    public final Vector32 position = new Vector32( 0 );

    /**
     * Constructs instance of Position.
     *
     * @param position Position to be set. Will be copied.
     */
    public Position ( Vector32 position ) {
        // The values are copied, so later changes to the argument do not affect this position.
        this.position.set(position);
    }

    /**
     * Constructs instance of Position with the specified coordinates.
     *
     * @param x coordinate
     * @param y coordinate
     * @param z coordinate
     */
    public Position ( float x , float y , float z )
    {
        this.position.x = x;
        this.position.y = y;
        this.position.z = z;
    }

    public boolean isEmpty()
    {
        // True when a coordinate is NaN or infinite, as in INVALID.
        return !isValid();
    }

    /** Whether every coordinate is a finite number. */
    public boolean isValid()
    {
        return !position.isNaN() && !position.isInfinite();
    }
}
