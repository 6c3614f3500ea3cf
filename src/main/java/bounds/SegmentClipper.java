package bounds;

import vectors.Vector32;

/**
 * Provides a method to find the point of a line segment closest to a given point.
 */
public class SegmentClipper
{
    /**
     * These are shared mutable instances, so writing to one changes it for every user.
     */
    public final static Vector32 ZERO_MIN = new Vector32(0.0f);
    public final static Vector32 ZERO_MAX = new Vector32(0.0f);
    public final static Vector32 ZERO_CENTER = new Vector32(0.0f);

    /**
     * Returns the point on the segment from anchor to from that is closest to the given point.
     * The ends of the segment are returned as they are, without copying.
     */
    public static Vector32 clipSegment(final Vector32 from, final Vector32 to, final Vector32 anchor)
    {
        final Vector32 segVector = new Vector32(from);
        segVector.sub(anchor);
        segVector.nor();
        final Vector32 anchorToTo = new Vector32(to);
        anchorToTo.sub(anchor);
        // Projection length of the query point onto the unit direction from anchor to from. With
        // anchor (0,0,0), from (4,0,0) and to (1,3,0), dot is 1 and the result is (1,0,0).
        final float dot = anchorToTo.dot(segVector);
        if( dot <= 0 )
        {
            // Points at or behind the anchor clamp to the anchor instance itself.
            return anchor;
        }
        final Vector32 anchorToFrom = new Vector32(from);
        anchorToFrom.sub(anchor);
        if( dot >= anchorToFrom.len() )
        {
            // Points beyond the far end clamp to the from instance itself.
            return from;
        }
        final Vector32 result = new Vector32(anchor);
        segVector.scl(dot);
        result.add(segVector);
        return result;
    }

}
