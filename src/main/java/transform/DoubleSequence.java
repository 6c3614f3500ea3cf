/*
 * Chains transforms so each one takes the previous result, with every step writing into one output
 * point.
 */
package transform;

import point.DoublePoint;

public class DoubleSequence implements DoubleTransform {

	public DoubleTransform[] sequence;

	public DoubleSequence(DoubleTransform... transforms) {
		sequence = transforms;
	}

	@Override
	public void compute(double x, double y, DoublePoint pt) {

		// first tranform
		DoubleTransform transform = sequence[0];
		// An empty sequence throws here, because index 0 is read unconditionally.
		transform.compute(x, y, pt);

		for (int i = 1; i < sequence.length; i++) {

			transform = sequence[i];
			transform.compute(pt.x, pt.y, pt);
		}
	}
}
