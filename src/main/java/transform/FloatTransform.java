/*
 * Maps a float coordinate pair and writes the result into a given point.
 */
package transform;

import point.FloatPoint;

public interface FloatTransform {

	public void compute(float x, float y, FloatPoint target);
}
