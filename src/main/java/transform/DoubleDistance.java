/*
 * Base for computations on integer coordinates that leave a double result in distX and distY.
 */
package transform;

public abstract class DoubleDistance implements IntCompute {

	public double distX, distY;

	public double getDistX() {
		return distX;
	}

	public double getDistY() {
		return distY;
	}

	@Override
	public abstract void compute(int x, int y);
}
