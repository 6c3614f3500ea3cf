/*
 * A computation on an integer coordinate pair that returns nothing, so results live in the
 * implementor's state.
 */
package transform;

public interface IntCompute {

	void compute(int x, int y);
}
