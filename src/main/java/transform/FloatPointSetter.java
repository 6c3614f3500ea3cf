/*
 * Identity transform that copies the input coordinates into the target point.
 */
package transform;

import point.FloatPoint;

public class FloatPointSetter implements FloatTransform {

	@Override
	public void compute(float x, float y, FloatPoint z) {
		z.x = x;
		z.y = y;
	}
}
