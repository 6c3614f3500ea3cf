/*
 * Maps a double coordinate pair and writes the result into a given point.
 */
package transform;

import point.DoublePoint;

public interface DoubleTransform {

	public void compute(double x, double y, DoublePoint simpleDoublePoint);
}
