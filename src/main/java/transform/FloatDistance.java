/*
 * Base for computations on integer coordinates that leave a float result in distX and distY.
 */
package transform;

public abstract class FloatDistance implements IntCompute {

	public float distX, distY;

	public float getDistX() {
		return distX;
	}

	public float getDistY() {
		return distY;
	}

	@Override
	public abstract void compute(int x, int y);
}
