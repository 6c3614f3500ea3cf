/*
 * Identity transform that copies the input coordinates into the target point.
 */
package transform;

import point.DoublePoint;

public class DoublePointSetter implements DoubleTransform {

	@Override
	public void compute(double x, double y, DoublePoint z) {
		z.x = x;
		z.y = y;
	}
}
