/*
 * Chains transforms so each one takes the previous result, with every step writing into one output
 * point.
 */
package transform;

import point.FloatPoint;

public class FloatSequence implements FloatTransform {

	public FloatTransform[] sequence;

	public FloatSequence(FloatTransform... transforms) {
		sequence = transforms;
	}

	@Override
	public void compute(float x, float y, FloatPoint pt) {

		// first tranform
		FloatTransform transform = sequence[0];
		// An empty sequence throws here, because index 0 is read unconditionally.
		transform.compute(x, y, pt);

		for (int i = 1; i < sequence.length; i++) {

			transform = sequence[i];
			transform.compute(pt.x, pt.y, pt);
		}
	}
}
