/*
 * Serializable holder of four public doubles that set replaces together in one call.
 */
package shapes;

import java.io.Serializable;

public class Quad implements Serializable {
    public double valueA, valueB, valueC, valueD;

    public void set(double a, double b, double c, double d) {
        this.valueA = a;
        this.valueB = b;
        this.valueC = c;
        this.valueD = d;
    }

    @Override
    public String toString() {
        // After set(1, 2, 3, 4) this prints Quad( A = 1.0 B = 2.0 C = 3.0 D = 4.0 ).
        return Quad.class.getSimpleName() + "( A = " + this.valueA + " B = " + this.valueB + " C = " + this.valueC + " D = " + this.valueD + " )";
    }
}
